/*
 * Models a move. MoveFileDirRequest names the target in shiftTo and lists the items to move, each
 * a globalId with a directory flag. The reply's DataBean reports success, an int error code, an
 * update time and the shifted items with their names. The request and the reply each define their
 * own DriveOperateVO, so the two are not interchangeable.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class MoveFileDirResp extends BaseResp {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("shiftList")
        private List<DriveOperateVO> shiftList;
        @SerializedName("success")
        private boolean success;
        @SerializedName("errorMsg")
        private int errorMsg;
        @SerializedName("updateTime")
        private long updateTime;

        public int getErrorMsg() {
            return errorMsg;
        }

        public List<DriveOperateVO> getShiftList() {
            return shiftList;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isSuccess() {
            return success;
        }

        /**
         * The reply-side item adds name. It is a different class from the request's DriveOperateVO
         * despite the same simple name, so convert between the two field by field.
         */
        public static class DriveOperateVO {
            @SerializedName("globalId")
            private String globalId; //某个文件或目录的globalId
            @SerializedName("itemIsDir")
            private boolean itemIsDir; //当前文件或目录是否是目录
            @SerializedName("name")
            private String name;

            public String getGlobalId() {
                return globalId;
            }

            public String getName() {
                return name;
            }

            /**
             * Named isDir, but backed by the itemIsDir key.
             */
            public boolean isDir() {
                return itemIsDir;
            }
        }
    }

    /**
     * Its fields carry no SerializedName, so Gson writes them under the field names shiftTo and
     * shiftList.
     */
    public static class MoveFileDirRequest extends BaseRequest {
        private String shiftTo;
        private List<DriveOperateVO> shiftList;

        public MoveFileDirRequest(String shiftTo, List<DriveOperateVO> shiftList) {
            this.shiftTo = shiftTo;
            this.shiftList = shiftList;
        }

        public static class DriveOperateVO {
            private String globalId;
            private boolean itemIsDir;

            public DriveOperateVO(String globalId, boolean itemIsDir) {
                this.globalId = globalId;
                this.itemIsDir = itemIsDir;
            }
        }
    }
}
