/*
 * The logged-in user as the server sends it and SPUtil stores it.
 */
package com.draneria.base.bean

data class UserInfo(val id: String, val imId: String, val name: String)
