package com.draneria.base.view

import com.draneria.base.net.Api

/** Articles (图文) and strategies. */
object RichTextImpl {
    /** Counts one read of the article on the server. */
    fun addCount(artId: String) = Api.post("article/count", mapOf("artId" to artId)) {}
}
