/*
 * Asks the system for one runtime permission when the fragment is first created and reports the
 * outcome to its listener. onCreate checks the current grant and either reports it at once or
 * starts the request, and onRequestPermissionsResult handles the reply for the request code used
 * here. The listener has to be set before onCreate runs, since a grant found there is reported
 * immediately and a null listener hears nothing.
 */
package com.sdk.getidlib.app.common

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Headless fragment which asks for the runtime permission named in its arguments
 * and reports the answer to [mListener].
 */
class PermissionRequestFragment : Fragment() {

    companion object {
        const val TAG = "PermissionRequestFragment"
        private const val ARG_PERMISSION_NAME = "PERMISSION NAME"
        /**
         * Replies that carry any other request code are ignored in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_PERMISSION = 1001
    }

    interface Listener {
        fun permissionGranted(permissionName: String)
        fun permissionDenied(messageDenied: String?)
    }

    var mListener: Listener? = null

    private val permissionName: String by lazy { arguments?.getString(ARG_PERMISSION_NAME).orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the request is not started again, and the reply to the request already in
        // flight still arrives through onRequestPermissionsResult.
        if (savedInstanceState != null) return
        if (ContextCompat.checkSelfPermission(requireContext(), permissionName) == PackageManager.PERMISSION_GRANTED) {
            mListener?.permissionGranted(permissionName)
        } else {
            requestPermissions(arrayOf(permissionName), REQUEST_CODE_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE_PERMISSION) return
        // Only the first result is read because a single permission is requested. An empty array,
        // as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mListener?.permissionGranted(permissionName)
        } else {
            // No denial message is built here, so the listener always gets null.
            mListener?.permissionDenied(null)
        }
    }
}
