package utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

/** Hands the results sent under [requestKey] to this fragment to [onResult]. */
fun Fragment.onFragmentResult(requestKey: String, onResult: (String, Bundle) -> Unit) =
    setFragmentResultListener(requestKey, onResult)
