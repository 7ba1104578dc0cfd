package com.android.base.proguard

/** Marker: classes that implement it keep their names and fields (Gson models). */
interface Keep
