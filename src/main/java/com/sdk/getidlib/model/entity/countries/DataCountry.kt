/*
 * Country data type, declared with no fields or members.
 */
package com.sdk.getidlib.model.entity.countries

class DataCountry
