package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.configuration.Fields

interface FormRepository {
    /***
     * Обновляет значение HashMap и данные полей ввода. который выглядит так:
     * ключ - название формы
     * значение - ArrayList объектов FormField текущей формы
     */
    fun onUpdateForm(formFields: Map<String, ArrayList<FormField>>)

    /***
     * Создает или Обновляет значение FormField
     */
    fun createOrUpdateFormField(formField: FormField)

    /***
     * Получает значение HashMap(formFields):
     * ключ - название формы, значение - ArrayList<FormField>
     */
    fun getFormFields(): Map<String, ArrayList<FormField>>

    /***
     * Получает значение HashMap(formFields), FormField по его id
     */
    fun getFormById(formId: String): FormField?

    /***
     * Добавляет значение полей ввода в формы
     */
    fun addFormFields(formFields: Map<String, ArrayList<FormField>>)

    fun setProfileData(profileDataList: ArrayList<Fields>)

    fun getProfileData(): ArrayList<Fields>?
}
