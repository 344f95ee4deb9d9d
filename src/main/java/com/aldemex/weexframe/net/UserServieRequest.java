/*
 * Add-friend request body: inherited ReqBody fields plus the greeting text.
 */
package com.aldemex.weexframe.net;

import com.bellelia.net.module.ReqBody;

public class UserServieRequest extends ReqBody {
    public String addWording;
}
