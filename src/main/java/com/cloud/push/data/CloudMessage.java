/*
 * Models a push message as module, op, action, ext and user id plus a nested Content payload, with
 * plain getters and setters for building or reading it. Content holds the payload fields and one
 * transformation, updateTriggerModel, which rewrites triggerModel from plus-separated, URL-encoded
 * pieces into decoded text separated by spaces. @Keep on both classes stops their members from
 * being shrunk or renamed.
 */
package com.cloud.push.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.net.URLDecoder;

@Keep
public class CloudMessage
{
    private String module;
    private Content content;
    private String op;
    private String action;
    private String ext;
    private String userId;
    public String getAction()
    {
        return action;
    }
    
    public Content getContent()
    {
        return content;
    }
    
    public String getExt()
    {
        return ext;
    }
    
    public String getModule()
    {
        return module;
    }
    
    public String getOp()
    {
        return op;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public void setAction(String action)
    {
        this.action = action;
    }
    
    public void setContent(Content content)
    {
        this.content = content;
    }
    
    public void setExt(String ext)
    {
        this.ext = ext;
    }
    
    public void setModule(String module)
    {
        this.module = module;
    }
    
    public void setOp(String op)
    {
        this.op = op;
    }
    
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    @Override
    public String toString()
    {
        // action and ext are left out of this text.
        return "module:" + module + ",content:" + content + ",op:" + op + ",userId:" + userId;
    }
    
    @Keep
    public class Content
    {
        int Status;
        String ticket;
        String user;
        String param;
        String version;
        boolean hasNew;
        /**
         * Boxed Long, so getGroupId returns null when no group id was set.
         */
        Long groupId;
        String groupName;
        String timeStamp;
        String templateCode;
        String triggerModel;
        String pushData;
        String diskData;
        private String tracePkg;
        
        public String getDiskData()
        {
            return diskData;
        }
        
        public Long getGroupId()
        {
            return groupId;
        }
        
        public String getGroupName()
        {
            return groupName;
        }
        
        public String getParam()
        {
            return param;
        }
        
        public String getPushData()
        {
            return pushData;
        }
        
        public int getStatus()
        {
            return Status;
        }
        
        public String getTemplateCode()
        {
            return templateCode;
        }
        
        public String getTicket()
        {
            return ticket;
        }
        
        public String getTimeStamp()
        {
            return timeStamp;
        }
        
        public String getTracePkg()
        {
            return tracePkg;
        }
        
        public String getTriggerModel()
        {
            return triggerModel;
        }
        
        public String getUser()
        {
            return user;
        }
        
        public String getVersion()
        {
            return version;
        }
        
        public boolean isHasNew()
        {
            return hasNew;
        }
        
        public void setDiskData(String diskData)
        {
            this.diskData = diskData;
        }
        
        public void setGroupId(Long groupId)
        {
            this.groupId = groupId;
        }
        
        public void setGroupName(String groupName)
        {
            this.groupName = groupName;
        }
        
        public void setHasNew(boolean hasNew)
        {
            this.hasNew = hasNew;
        }
        
        public void setPushData(String pushData)
        {
            this.pushData = pushData;
        }
        
        public void setStatus(int status)
        {
            Status = status;
        }
        
        public void setTemplateCode(String templateCode)
        {
            this.templateCode = templateCode;
        }
        
        public void setTicket(String ticket)
        {
            this.ticket = ticket;
        }
        
        public void setTimeStamp(String timeStamp)
        {
            this.timeStamp = timeStamp;
        }
        
        public void setTracePkg(String tracePkg)
        {
            this.tracePkg = tracePkg;
        }
        
        public void setTriggerModel(String triggerModel)
        {
            this.triggerModel = triggerModel;
        }
        
        public void setUser(String user)
        {
            this.user = user;
        }
        
        public void updateTriggerModel()
        {
            StringBuilder builder = new StringBuilder();
            // An undecodable piece, such as a stray % sign, makes URLDecoder throw
            // IllegalArgumentException. The empty catch then leaves triggerModel unchanged,
            // because it is assigned only after the whole loop.
            try
            {
                // A null or empty triggerModel is left as it is.
                if (TextUtils.isEmpty(triggerModel))
                {
                    return;
                }
                // Splits on a literal plus sign; the escape is needed because + is a regex
                // quantifier. Empty pieces, for example from doubled plus signs, are skipped
                // below.
                String triggerArray[] = triggerModel.split("\\+");
                if (null != triggerArray && triggerArray.length > 0)
                {
                    for (String s : triggerArray)
                    {
                        if (!TextUtils.isEmpty(s))
                        {
                            // Example: "a%2Fb+c" splits into "a%2Fb" and "c", which decode to
                            // "a/b" and "c", giving "a/b c".
                            String decodeDes = URLDecoder.decode(s, "UTF-8");
                            // The builder is empty only before the first kept piece, so pieces are
                            // separated by single spaces with none at the start.
                            if (TextUtils.isEmpty(builder.toString()))
                            {
                                builder.append(decodeDes);
                            }
                            else
                            {
                                builder.append(" ");
                                builder.append(decodeDes);
                            }
                        }
                    }
                }
                // If every piece was empty, the old value is kept instead of being replaced by an
                // empty string.
                if (!TextUtils.isEmpty(builder.toString()))
                {
                    setTriggerModel(builder.toString());
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
