package model

/**
 * One entry of the trim screen's edit-option list: its title and the name of its mipmap icon.
 */
data class EditOption(var title: String?, var iconName: String?)
