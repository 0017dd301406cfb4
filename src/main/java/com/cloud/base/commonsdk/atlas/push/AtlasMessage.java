/*
 * Plain field holder for an atlas push message, carrying the atlas, group ids, inviter, operator,
 * a time string and a type.
 */
package com.cloud.base.commonsdk.atlas.push;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.User;

import java.util.List;

@Keep
public class AtlasMessage {
    public AtlasRes atlas;
    public List<String> gids;
    public User inviter;
    public String now;
    public User operator;
    public String type;
}
