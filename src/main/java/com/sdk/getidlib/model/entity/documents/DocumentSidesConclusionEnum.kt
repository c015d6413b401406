/*
 * Names the possible document-sides conclusions, each carrying its lowercase hyphenated JSON
 * string in value, which is kept apart from the constant name.
 */
package com.sdk.getidlib.model.entity.documents

enum class DocumentSidesConclusionEnum(val value: String) {

    OK("ok"),
    ALL_SIDES_PROVIDED("all-sides-provided"),
    BACK_SIDE_MISSING("back-side-missing"),
    FRONT_SIDE_MISSING("front-side-missing"),
    DIFFERENT_DOCUMENTS("different-documents"),
    UNKNOWN_SIDES("unknown-sides"),
    PHOTO_ISSUES("photo-issues"),
    UNACCEPTABLE_DOCUMENT_TYPE("unacceptable-document-type"),

}
