/*
 * Presenter for the screen where the user chooses whether a document image comes from the camera
 * or the photo library. On start it sets the toolbar, clears both stored document media and
 * removes capture-related screens from the active flow. Each choice then inserts its capture
 * screen into the flow through addFlowItem before navigating. This way a later visit starts again
 * from a flow without an earlier choice's screens.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class PickDocumentImagePresenter(
    private val repository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository
) :
    BasePresenterImpl<PickDocumentImageContract.View>(),
    PickDocumentImageContract.Presenter {

    override lateinit var view: PickDocumentImageContract.View

    override var flowScreen: String? = Screens.PickDocumentImage.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "document-source-choice"

    override fun onStart() {
        super.onStart()
        with(view) {
            changeToolbarMode(ActionBarMode.BACK)
            changeTitleToolbar(Localization.dictionary.document_sourceChoice_title)
        }
        // Resets front and back document media to null, so any earlier image is cleared before a
        // new source is picked.
        photoRepository.onUpdateFrontDocumentMedia(null)
        photoRepository.onUpdateBackDocumentMedia(null)
        // Drops the front, back, front-guideline and library screens, which include both items
        // addFlowItem inserts here, so switching source leaves only the new one.
        val flowList = flowRepository.getActiveFlows().filter {
            it.name != Screens.FrontPhotoDocument.screenKey &&
                    it.name != Screens.BackPhotoDocument.screenKey &&
                    it.name != Screens.FrontGuideline.screenKey &&
                    it.name != Screens.LibraryPhotoDocument.screenKey
        }
        flowRepository.onUpdateFlows(flowList)
    }

    // region implementation PickDocumentImageContract.Presenter

    override fun showDocumentImageLibrary() {
        addFlowItem(Screens.LibraryPhotoDocument.screenKey)
        navigateToNextFlowScreen()
    }

    override fun showDocumentImageCamera() {
        addFlowItem(Screens.FrontPhotoDocument.screenKey)
        if (repository.isShowGuideline()) {
            // A SINGLE composition opens the passport guideline, and any other composition opens
            // the front guideline; the front photo item added above stays queued in the flow.
            navigateTo(if (DocumentConverter.getDocumentComposition(repository.getDocument()) == DocumentState.SINGLE) Screens.PassportGuideline else Screens.FrontGuideline)
        } else {
            navigateToNextFlowScreen()
        }

    }

    // endregion implementation PickDocumentImageContract.Presenter

    // region base methods for flow

    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(
            flowItemKey, true
        )
        val flowList = flowRepository.getActiveFlows() as MutableList
        // Skips inserting when an equal item is already present, so repeated taps don't duplicate
        // the screen.
        if (!flowList.contains(flowItem)) {
            // Insertion at the next-screen index places the item directly after the current
            // position, not at the end of the flow.
            flowList.add(flowRepository.getIndexNextScreen(), flowItem)
        }
        flowRepository.onUpdateFlows(flowList)
    }

    // endregion base methods for flow
}
