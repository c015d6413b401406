/*
 * SDK configuration type, declared with no fields or members.
 */
package com.sdk.getidlib.model.entity.permisions

class SdkConfiguration
