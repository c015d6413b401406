/*
 * Common presenter behaviour for flow screens: lifecycle, moves through the flow, network requests
 * and error display. On start, a screen records itself as current, works out its agree-button
 * state and title, and reports an opened-screen event. Agree and back report leave and go-back
 * events before moving. Requests and timers run in a main-thread coroutine scope that onStop
 * cancels and replaces. Repositories come lazily from GetIDSDK.di, which must be set before first
 * use.
 */
package com.sdk.getidlib.presentation.global

import com.github.terrakok.cicerone.Screen
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.navigation.AgreeButtonStateHandler
import com.sdk.getidlib.app.navigation.FlowRouter
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response

abstract class BasePresenterImpl<V : BaseContract.View> : BaseContract.Presenter<V> {

    abstract var flowScreen: String?
    abstract var formTitleScreen: String?
    abstract var eventScreenName: String?

    open val flowRepository: FlowRepository by lazy { GetIDSDK.di!!.repository.flowRepository() }
    val eventsRepository: EventsRepository by lazy { GetIDSDK.di!!.repository.eventsRepository() }
    val router: FlowRouter by lazy(FlowRouterProvider)

    private val agreeButtonStateHandler = AgreeButtonStateHandler()
    /**
     * This is cached on start and used only for the button title; onClickAgree reads the state
     * again at the moment of the click.
     */
    var stateButtonAgree: FlowScreenPositionState = FlowScreenPositionState.NOT_INITIALIZED

    /**
     * SupervisorJob keeps one failed request from cancelling the others, and Main runs the result
     * blocks on the UI thread.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        eventScreenName?.let { eventsRepository.sendStatusOpenedScreen(it) { showDialogEaAlreadyExists() } }
    }

    override fun onStop() {
        scope.cancel()
        // A cancelled scope cannot launch again, so a fresh scope replaces it for the next start.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    fun updateCurrentFlowScreen() {
        flowRepository.updateCurrentFlowScreen(flowScreen)
        flowRepository.updateCurrentFormTitle(formTitleScreen)
    }

    fun initStateButtonAgree() {
        stateButtonAgree = agreeButtonStateHandler.getCurrentButtonState()
    }

    open fun initAgreeButtonTitle() {
        when (stateButtonAgree) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST, FlowScreenPositionState.NEXT_LAST ->
                view.setAgreeButtonTitle(Localization.dictionary.global_shared_next)
            FlowScreenPositionState.CURRENT_LAST -> view.setAgreeButtonTitle(Localization.dictionary.global_shared_finish)
            else -> {}
        }
    }

    override fun onClickAgree() {
        // The leave event goes out before navigation, and showDialogEaAlreadyExists is the
        // callback handed to it.
        eventScreenName?.let { eventsRepository.sendStatusLeavedScreen(it) { showDialogEaAlreadyExists() } }
        when (agreeButtonStateHandler.getCurrentButtonState()) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST -> navigateToNextFlowScreen()
            // When the next step is the last, the loading screen that sends the application comes
            // next. CURRENT_LAST, EMPTY_FLOW and NOT_INITIALIZED all close the chain.
            FlowScreenPositionState.NEXT_LAST -> navigateTo(Screens.Loading)
            else -> exit()
        }
    }

    override fun onBackPressed() {
        eventScreenName?.let { eventsRepository.sendStatusGoBackScreen(it) { showDialogEaAlreadyExists() } }
        view.goBack()
    }

    override fun onClickTermsOfUse() {}

    override fun onClickPrivacyPolicy() {}

    fun navigateTo(screen: Screen) {
        router.navigateTo(screen)
    }

    fun navigateToNextFlowScreen() {
        // Before the flow is initialised, the first active screen is used; after that, the index
        // comes from the repository.
        val index = if (flowRepository.isInitFlow()) 0 else flowRepository.getIndexNextScreen()
        // An index past the end goes to the loading screen. For example, with two active screens,
        // index 2 gives null and Loading opens.
        val item = flowRepository.getActiveFlows().getOrNull(index) ?: return navigateTo(Screens.Loading)
        navigateTo(Screens.byKey(item.name, item.formTitle))
    }

    fun back() {
        // The previous flow screen is current at once, before the posted back runs: liveness goes back and on in one call
        flowRepository.getActiveFlows().getOrNull(flowRepository.getIndexNextScreen() - 2)?.let {
            flowRepository.updateCurrentFlowScreen(it.name)
            flowRepository.updateCurrentFormTitle(it.formTitle)
        }
        router.exit()
    }

    fun exit() {
        router.finishChain()
    }

    fun <T> handleRequest(
        isProgressScreen: Boolean = false,
        requestBlock: suspend () -> Response<T>,
        resultBlock: (T?) -> Unit
    ): Job {
        // The cast lets HandleRequestBlock, which is not generic, hold the typed result block. The
        // returned Job lets a caller cancel the request, and onStop cancels it as well.
        @Suppress("UNCHECKED_CAST")
        return scope.launch(
            block = HandleRequestBlock(this, isProgressScreen, requestBlock, resultBlock as (Any?) -> Unit)
        )
    }

    fun startCoroutineTimer(delayMillis: Long, repeatMillis: Long = 0, action: () -> Unit): Job {
        return scope.launch(block = CoroutineTimerBlock(delayMillis, repeatMillis, action))
    }

    open fun handleResponseError(response: Response<*>) {
        val error = when (response.code()) {
            // A 401 from a path ending in "/token" means the key was refused and gives
            // INVALID_KEY, while a 401 on any other path gives INVALID_TOKEN. A 500 falls through
            // to UNEXPECTED_ERROR.
            401 -> if (response.raw().request.url.encodedPath.endsWith("/token")) GetIDError.INVALID_KEY else GetIDError.INVALID_TOKEN
            403 -> GetIDError.TOKEN_EXPIRED
            404 -> GetIDError.FLOW_NOT_FOUND
            else -> GetIDError.UNEXPECTED_ERROR
        }
        eventsRepository.verificationFlowFail(error)
        when (error) {
            // Only unexpected errors stay inline. Key, token, expiry and missing-flow errors get
            // the full error screen, which shows the error name when the translation is empty.
            GetIDError.UNEXPECTED_ERROR -> view.showError(Localization.dictionary.errors_shared_somethingWentWrong)
            GetIDError.INVALID_KEY, GetIDError.INVALID_TOKEN -> view.showErrorScreen(Localization.dictionary.errors_shared_invalidToken.ifEmpty { error.name })
            else -> view.showErrorScreen(Localization.dictionary.errors_shared_somethingWentWrong.ifEmpty { error.name })
        }
    }

    fun showDialogEaAlreadyExists() {
        eventsRepository.verificationFlowFail(GetIDError.CUSTOMER_ID_ALREADY_EXIST)
        view.showError(Localization.dictionary.errors_shared_somethingWentWrong)
    }
}
