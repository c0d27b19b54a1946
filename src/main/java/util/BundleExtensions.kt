package util

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat

/** The Parcelable of class [clazz] stored under [key], or null (on every API level). */
fun <T : Parcelable> Bundle.parcelableCompat(key: String, clazz: Class<T>): T? =
    BundleCompat.getParcelable(this, key, clazz)
