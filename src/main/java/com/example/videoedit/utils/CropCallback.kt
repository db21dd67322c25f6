package com.example.videoedit.utils

/**
 * Told which crop ratio row was picked: the row index first, then a sub-option.
 */
interface CropCallback {
    fun onSelect(opt: Any?, subOpt: Any?)
}
