/*
 * Carries the extra per-item display data for search results and moves it through Android Parcels.
 * The base class holds icon settings: a placeholder resource id, a round-icon flag and a corner
 * radius. Each nested subclass adds the fields for one kind of result: goods, shop, park, contact,
 * neighbour business, chat group, colleague or service. Every subclass's writeToParcel calls super
 * first and then writes its own fields, and its protected Parcel constructor calls super(in) and
 * then reads the same fields in the same order, so the three base values always lead the stream.
 * writeToParcel writes no type marker, so a stream must be read back with the CREATOR of the exact
 * class that wrote it.
 */
package com.aldemex.weexframe.business.search.model.use;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.List;

/**
 * Base holder for icon display settings shared by every search result kind; the subclasses below
 * extend its parcel layout rather than replace it.
 */
public class SearchItemModelExtraData implements Parcelable {
    /**
     * 图标默认显示
     */
    private int iconDefaultHolderId;

    /**
     * Stays 0 until set; 0 is parcelled and restored like any other value, so callers decide
     * whether 0 means no placeholder.
     */
    public int getIconDefaultHolderId() {
        return iconDefaultHolderId;
    }

    public void setIconDefaultHolderId(int iconDefaultHolderId) {
        this.iconDefaultHolderId = iconDefaultHolderId;
    }

    /**
     * 图标是否为圆形图片
     */
    private boolean isRoundIcon;

    /**
     * Independent of roundRadius: both values are always parcelled, whatever their values, and
     * nothing here makes one override the other.
     */
    public boolean isRoundIcon() {
        return isRoundIcon;
    }

    public void setRoundIcon(boolean roundIcon) {
        isRoundIcon = roundIcon;
    }

    /**
     * 矩形圆角图片圆角半径
     */
    private int roundRadius;

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Leaves every field at its Java default (0 and false) so an instance can be filled through
     * setters; the Parcel constructor below is the other way to build one.
     */
    public SearchItemModelExtraData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is int, one byte, int. The Parcel constructor reads in exactly this order, and
        // subclasses append their fields after these three, so reordering here breaks every
        // subclass too.
        dest.writeInt(this.iconDefaultHolderId);
        // The flag travels as one byte, 1 or 0, because the reader maps any nonzero byte back to
        // true.
        dest.writeByte(this.isRoundIcon ? (byte) 1 : (byte) 0);
        dest.writeInt(this.roundRadius);
    }

    /**
     * Protected so subclasses can chain to it with super(in); it must consume exactly the three
     * base values before a subclass starts reading its own fields.
     */
    protected SearchItemModelExtraData(Parcel in) {
        this.iconDefaultHolderId = in.readInt();
        this.isRoundIcon = in.readByte() != 0;
        this.roundRadius = in.readInt();
    }

    /**
     * Rebuilds only the base type; a parcel written by a subclass and read here would restore the
     * icon settings and leave the subclass fields unread.
     */
    public static final Creator<SearchItemModelExtraData> CREATOR = new Creator<SearchItemModelExtraData>() {
        @Override
        public SearchItemModelExtraData createFromParcel(Parcel source) {
            return new SearchItemModelExtraData(source);
        }

        @Override
        public SearchItemModelExtraData[] newArray(int size) {
            return new SearchItemModelExtraData[size];
        }
    };

    /**
     * Extra data for a goods result; its three text fields are stored and parcelled as given, with
     * no parsing of price or sales figures.
     */
    public static class GoodsExtraData extends SearchItemModelExtraData {
        /**
         * 搜索的中代表商品销量、月售等
         */
        private String greatPoint;
        /**
         * 价格
         */
        private String price;
        /**
         * 销量
         */
        private String salesNum;

        public String getGreatPoint() {
            return greatPoint;
        }

        public void setGreatPoint(String greatPoint) {
            this.greatPoint = greatPoint;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSalesNum() {
            return salesNum;
        }

        public void setSalesNum(String salesNum) {
            this.salesNum = salesNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Base values go first so that the protected constructor, which calls super(in) before
            // reading, finds them at the start of the stream.
            super.writeToParcel(dest, flags);
            dest.writeString(this.greatPoint);
            dest.writeString(this.price);
            dest.writeString(this.salesNum);
        }

        public GoodsExtraData() {
        }

        /**
         * Reads the three strings in the order they were written; a null string written by
         * writeString comes back as null from readString.
         */
        protected GoodsExtraData(Parcel in) {
            super(in);
            this.greatPoint = in.readString();
            this.price = in.readString();
            this.salesNum = in.readString();
        }

        /**
         * Shares the name CREATOR with the base field and hides it, so GoodsExtraData.CREATOR
         * builds this subclass and reads its extra strings.
         */
        public static final Parcelable.Creator<GoodsExtraData> CREATOR = new Parcelable.Creator<GoodsExtraData>() {
            @Override
            public GoodsExtraData createFromParcel(Parcel source) {
                return new GoodsExtraData(source);
            }

            @Override
            public GoodsExtraData[] newArray(int size) {
                return new GoodsExtraData[size];
            }
        };
    }

    /**
     * Extra data for a shop result; monthly sales, score and distance are kept as text, so any
     * units or formatting are whatever the caller set.
     */
    public static class ShopExtraData extends SearchItemModelExtraData {
        /**
         * 月售
         */
        private String thisMonthSales;
        /**
         * 分数
         */
        private String score;
        /**
         * 距离
         */
        private String distance;

        public String getThisMonthSales() {
            return thisMonthSales;
        }

        public void setThisMonthSales(String thisMonthSales) {
            this.thisMonthSales = thisMonthSales;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Appends the three shop strings after the base values; the Parcel constructor must
            // read them back in this same order.
            super.writeToParcel(dest, flags);
            dest.writeString(this.thisMonthSales);
            dest.writeString(this.score);
            dest.writeString(this.distance);
        }

        public ShopExtraData() {
        }

        /**
         * Mirrors writeToParcel: base values through super(in), then the monthly sales, score and
         * distance strings.
         */
        protected ShopExtraData(Parcel in) {
            super(in);
            this.thisMonthSales = in.readString();
            this.score = in.readString();
            this.distance = in.readString();
        }

        public static final Parcelable.Creator<ShopExtraData> CREATOR = new Parcelable.Creator<ShopExtraData>() {
            @Override
            public ShopExtraData createFromParcel(Parcel source) {
                return new ShopExtraData(source);
            }

            @Override
            public ShopExtraData[] newArray(int size) {
                return new ShopExtraData[size];
            }
        };
    }

    /**
     * Extra data for a park result, whose state is kept as a status string.
     */
    public static class ParkExtraData extends SearchItemModelExtraData {
        /**
         * 0可用，1满了
         */
        private String status;

        /**
         * The constant comes first in the comparison, so a null status gives false instead of
         * throwing. A status of "2" or null makes both enable() and disable() false, so the two
         * are not opposites.
         */
        public boolean enable() {
            return "0".equals(status);
        }

        /**
         * True only for the exact string "1"; see enable() for the values that satisfy neither
         * check.
         */
        public boolean disable() {
            return "1".equals(status);
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // A single string follows the base values; a null status round-trips as null.
            dest.writeString(this.status);
        }

        public ParkExtraData() {
        }

        protected ParkExtraData(Parcel in) {
            super(in);
            this.status = in.readString();
        }

        public static final Parcelable.Creator<ParkExtraData> CREATOR = new Parcelable.Creator<ParkExtraData>() {
            @Override
            public ParkExtraData createFromParcel(Parcel source) {
                return new ParkExtraData(source);
            }

            @Override
            public ParkExtraData[] newArray(int size) {
                return new ParkExtraData[size];
            }
        };
    }

    /**
     * Extra data for a contact result, adding a local icon resource id and a service-account flag
     * to the base icon settings.
     */
    public static class ContactExtraData extends SearchItemModelExtraData {
        /**
         * 本地图标资源Id
         */
        private int localIconResId;
        /**
         * 是否为服务号
         */
        private boolean isServiceAccount;

        public int getLocalIconResId() {
            return localIconResId;
        }

        public void setLocalIconResId(int localIconResId) {
            this.localIconResId = localIconResId;
        }

        public boolean isServiceAccount() {
            return isServiceAccount;
        }

        public void setServiceAccount(boolean serviceAccount) {
            isServiceAccount = serviceAccount;
        }

        public ContactExtraData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The resource id is written before the flag byte, and the Parcel constructor reads
            // them in that order.
            dest.writeInt(this.localIconResId);
            // Same byte encoding as the base flag: 1 for true, 0 for false, and any nonzero byte
            // reads back as true.
            dest.writeByte(this.isServiceAccount ? (byte) 1 : (byte) 0);
        }


        protected ContactExtraData(Parcel in) {
            super(in);
            this.localIconResId = in.readInt();
            this.isServiceAccount = in.readByte() != 0;
        }

        public static final Creator<ContactExtraData> CREATOR = new Creator<ContactExtraData>() {
            @Override
            public ContactExtraData createFromParcel(Parcel source) {
                return new ContactExtraData(source);
            }

            @Override
            public ContactExtraData[] newArray(int size) {
                return new ContactExtraData[size];
            }
        };
    }

    /**
     * Extra data for a neighbour-business result, with two text fields and a list of further image
     * strings.
     */
    public static class NeighborBusinessExtraData extends SearchItemModelExtraData {
        /**
         * 有效时间
         */
        private String dateExplain;
        /**
         * 与当前用户的关系
         */
        private String relation;
        /**
         * 其他图片列表
         */
        private List<String> extraImageList;

        public String getDateExplain() {
            return dateExplain;
        }

        public void setDateExplain(String dateExplain) {
            this.dateExplain = dateExplain;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by a caller show up in this
         * object and in anything parcelled from it later.
         */
        public List<String> getExtraImageList() {
            return extraImageList;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setExtraImageList(List<String> extraImageList) {
            this.extraImageList = extraImageList;
        }

        public NeighborBusinessExtraData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.dateExplain);
            dest.writeString(this.relation);
            // A null list is written with a length of -1, and createStringArrayList turns that
            // back into null; an empty list comes back as a new empty ArrayList.
            dest.writeStringList(this.extraImageList);
        }

        protected NeighborBusinessExtraData(Parcel in) {
            super(in);
            this.dateExplain = in.readString();
            this.relation = in.readString();
            // Always yields a new ArrayList (or null), never the instance that was written, even
            // within one process.
            this.extraImageList = in.createStringArrayList();
        }

        public static final Creator<NeighborBusinessExtraData> CREATOR = new Creator<NeighborBusinessExtraData>() {
            @Override
            public NeighborBusinessExtraData createFromParcel(Parcel source) {
                return new NeighborBusinessExtraData(source);
            }

            @Override
            public NeighborBusinessExtraData[] newArray(int size) {
                return new NeighborBusinessExtraData[size];
            }
        };
    }

    /**
     * Extra data for a chat-group result: a group name and a group type, both plain strings.
     */
    public static class ChatGroupExtraData extends SearchItemModelExtraData {
        /**
         * 群名称
         */
        private String groupName;
        /**
         * 群类型
         */
        private String groupType;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public ChatGroupExtraData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name before type, after the base values; the constructor below reads in the same
            // sequence.
            super.writeToParcel(dest, flags);
            dest.writeString(this.groupName);
            dest.writeString(this.groupType);
        }

        protected ChatGroupExtraData(Parcel in) {
            super(in);
            this.groupName = in.readString();
            this.groupType = in.readString();
        }

        public static final Creator<ChatGroupExtraData> CREATOR = new Creator<ChatGroupExtraData>() {
            @Override
            public ChatGroupExtraData createFromParcel(Parcel source) {
                return new ChatGroupExtraData(source);
            }

            @Override
            public ChatGroupExtraData[] newArray(int size) {
                return new ChatGroupExtraData[size];
            }
        };
    }

    /**
     * Extra data for a colleague result, carrying five text fields for alias, user name,
     * department, job title and mobile.
     */
    public static class ColleagueExtraData extends SearchItemModelExtraData {
        /**
         * 别名
         */
        private String aliasName;
        /**
         * 用户名
         */
        private String userName;

        /**
         * 部门名称
         */
        private String departmentName;

        /**
         * 职位
         */
        private String jobTitle;
        /**
         * 手机
         */
        private String mobile;

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five strings follow the base values in a fixed order: alias, user name, department,
            // job title, mobile. Inserting a field anywhere but the end means changing the
            // constructor at the same position.
            super.writeToParcel(dest, flags);
            dest.writeString(this.aliasName);
            dest.writeString(this.userName);
            dest.writeString(this.departmentName);
            dest.writeString(this.jobTitle);
            dest.writeString(this.mobile);
        }

        public ColleagueExtraData() {
        }

        /**
         * Reads the five strings back in writing order; swapping two lines would silently swap
         * values, such as department and job title, with no error.
         */
        protected ColleagueExtraData(Parcel in) {
            super(in);
            this.aliasName = in.readString();
            this.userName = in.readString();
            this.departmentName = in.readString();
            this.jobTitle = in.readString();
            this.mobile = in.readString();
        }

        public static final Creator<ColleagueExtraData> CREATOR = new Creator<ColleagueExtraData>() {
            @Override
            public ColleagueExtraData createFromParcel(Parcel source) {
                return new ColleagueExtraData(source);
            }

            @Override
            public ColleagueExtraData[] newArray(int size) {
                return new ColleagueExtraData[size];
            }
        };
    }

    /**
     * Extra data for a service result, with status text, a shared-service marker and a list of
     * child service records that are themselves Parcelable.
     */
    public static class ServiceItemExtraData extends SearchItemModelExtraData {
        /**
         * 协议地址
         */
        private String appkey;
        /**
         * 此服务状态 disable-禁用
         */
        private String serviceStatus;

        /**
         * 此服务是共享服务
         */
        private String isChildrenService;

        /**
         * 服务状态理由
         */
        private String statusMsg;

        /**
         * 共享服务下包含的服务
         */
        private List<ThirdServiceInfo> childrenServiceList;

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getIsChildrenService() {
            return isChildrenService;
        }

        public void setIsChildrenService(String isChildrenService) {
            this.isChildrenService = isChildrenService;
        }

        public List<ThirdServiceInfo> getChildrenServiceList() {
            return childrenServiceList;
        }

        public void setChildrenServiceList(List<ThirdServiceInfo> childrenServiceList) {
            this.childrenServiceList = childrenServiceList;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        /**
         * Treats the service as enabled unless the status is exactly "disable". For example, null
         * or "" gives true through the isEmpty check, "disable" gives false, and "DISABLE" gives
         * true because equals is case-sensitive.
         */
        public boolean isServiceEnable() {
            return TextUtils.isEmpty(serviceStatus) || !serviceStatus.equals("disable");
        }

        public ServiceItemExtraData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.appkey);
            dest.writeString(this.serviceStatus);
            dest.writeString(this.isChildrenService);
            dest.writeString(this.statusMsg);
            // Each ThirdServiceInfo element is written with its own writeToParcel after a count,
            // and null elements get a marker. A null list is written as -1 and reads back as null.
            dest.writeTypedList(this.childrenServiceList);
        }

        protected ServiceItemExtraData(Parcel in) {
            super(in);
            this.appkey = in.readString();
            this.serviceStatus = in.readString();
            this.isChildrenService = in.readString();
            this.statusMsg = in.readString();
            // Relies on ThirdServiceInfo.CREATOR reading back exactly what that class writes; if
            // it reads a different amount, this list and anything after it in the parcel would be
            // read from the wrong positions.
            this.childrenServiceList = in.createTypedArrayList(ThirdServiceInfo.CREATOR);
        }

        public static final Creator<ServiceItemExtraData> CREATOR = new Creator<ServiceItemExtraData>() {
            @Override
            public ServiceItemExtraData createFromParcel(Parcel source) {
                return new ServiceItemExtraData(source);
            }

            @Override
            public ServiceItemExtraData[] newArray(int size) {
                return new ServiceItemExtraData[size];
            }
        };
    }
}
