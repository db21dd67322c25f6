package com.example.videoedit.utils

import model.EditOption

/**
 * Told which edit option row was tapped.
 */
interface EditVideoCallback {
    fun onEditOptionClick(option: EditOption, position: Int)
}
