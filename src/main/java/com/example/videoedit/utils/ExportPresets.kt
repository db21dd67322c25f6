/*
 * Holds two fixed lists of ten resource ids, built in the same order so that index i of one list
 * pairs with index i of the other, plus a method that returns a new empty option list. The class
 * has a private constructor and is reached only through the eagerly created companion instance, so
 * every caller shares one object.
 */
package com.example.videoedit.utils

import android.content.Context
import model.EditOption
import resources.AppResources

class ExportPresets private constructor() {
    fun getPresetIds(): ArrayList<Int>? {
        val presetIds = ArrayList<Int>()
        presetIds.add(AppResources.Ids.none)
        presetIds.add(AppResources.Ids.instastory)
        presetIds.add(AppResources.Ids.fbstory)
        presetIds.add(AppResources.Ids.twitterstory)
        presetIds.add(AppResources.Ids.youtube)
        presetIds.add(AppResources.Ids.tiktok)
        presetIds.add(AppResources.Ids.onex2)
        presetIds.add(AppResources.Ids.twox1)
        presetIds.add(AppResources.Ids.twox3)
        presetIds.add(AppResources.Ids.threex2)
        return presetIds
    }

    /**
     * Each call builds a new list that matches getPresetIds entry for entry.
     */
    fun getAltPresetIds(): ArrayList<Int>? {
        val altPresetIds = ArrayList<Int>()
        altPresetIds.add(AppResources.Ids.none1)
        altPresetIds.add(AppResources.Ids.instastory1)
        altPresetIds.add(AppResources.Ids.fbstory1)
        altPresetIds.add(AppResources.Ids.twitterstory1)
        altPresetIds.add(AppResources.Ids.youtube1)
        altPresetIds.add(AppResources.Ids.tiktok1)
        altPresetIds.add(AppResources.Ids.onex2_1)
        altPresetIds.add(AppResources.Ids.twox1_toggle)
        altPresetIds.add(AppResources.Ids.twox3_1)
        altPresetIds.add(AppResources.Ids.threex2_1)
        return altPresetIds
    }

    /**
     * The context is not used; each call returns a new empty list.
     */
    fun getEmptyItems(context: Context): ArrayList<EditOption> {
        return ArrayList<EditOption>()
    }

    companion object {
        private val instance = ExportPresets()

        fun getInstance(): ExportPresets {
            return instance
        }
    }
}
