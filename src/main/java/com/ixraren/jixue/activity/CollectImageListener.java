/*
 * The same collect request as CollectTextListener, sent with type image, so val is the picture's
 * URL.
 */
package com.ixraren.jixue.activity;

/**
 * Collects a picture message.
 */
class CollectImageListener extends CollectTextListener {

    CollectImageListener(AbstractChatActivity abstractChatActivity, int sender, String val) {
        super(abstractChatActivity, sender, val, "image");
    }
}
