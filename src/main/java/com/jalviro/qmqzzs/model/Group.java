/*
 * Models a chat group: its basic details parsed from JSON, plus its head images, labels and a
 * GroupMembers roster. The roster keeps one owner (main user), an admin list and a plain member
 * list. It also keeps an allUsers list that must stay in the order owner, admins, members. The
 * roster methods here move users between admin and member lists and then rebuild or trim allUsers,
 * keeping count equal to its size. Sorting by MemberNameComparator is applied only to the plain
 * member list.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.session.AppState;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group extends BaseModel implements Serializable{

    private long groupId;
    private String name;
    private String desc;
    private int capacity;
    private int count;
    private int identity;
    private long createTime;
    private String createTimeText;
    private long updateTime;
    private String notice;
    private int hotScore;
    /**
     * Created empty so roster methods work before any parse; setMembers copies into this object
     * instead of replacing it.
     */
    private GroupMembers members = new GroupMembers();
    private ArrayList headImages = new ArrayList();
    private ArrayList labels = new ArrayList();
    /**
     * Raw integer from the "recommLabels" key; this class does not interpret it.
     */
    private int recommLabels;

    public int getRecommLabels() {
        return recommLabels;
    }

    public GroupMembers getMembers() {
        return members;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getNotice() {
        return notice;
    }

    public ArrayList getLabels() {
        return labels;
    }

    public ArrayList getHeadImages() {
        return headImages;
    }

    public int getIdentity() {
        return identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setLabels(ArrayList labels) {
        this.labels = labels;
    }

    /**
     * 管理中列表，移除管理员，调用此接口
     * @param member
     */
    public void moveToMembers(UserInfo member){
        // Removal relies on UserInfo equality; if the instance is not found, the user is still
        // appended to members and ends up listed twice.
        members.getAdmins().remove(member);
        members.getMembers().add(member);
        //重新排序
        rebuildMemberList(true);
    }

    /**
     * 群管理-设置成员，添加管理员，调用此接口
     * @param member
     */
    public void addMember(UserInfo member){
        // Admins are appended at the end, and the rebuild does not sort, so existing member order
        // is kept.
        members.getAdmins().add(member);
        members.getMembers().remove(member);
        rebuildMemberList(false);
    }

    /**
     * Rebuilds allUsers from scratch in the order owner, admins, members; with sort true the
     * member list itself is reordered first, so the change persists in getMembers too.
     */
    public void rebuildMemberList(boolean sort){
        members.getAllUsers().clear();
        // The owner is added even when null, which leaves a null first element that counts toward
        // size.
        members.getAllUsers().add(members.getMainUser());
        members.getAllUsers().addAll(members.getAdmins());
        if(sort){
            Collections.sort(members.getMembers(),new MemberNameComparator(this, Collator.getInstance(Locale.CHINESE)));
            members.getAllUsers().addAll(members.getMembers());
        }
        else members.getAllUsers().addAll(members.getMembers());
    }

    public void setUpdateTime(long updateTime){
        this.updateTime = updateTime;
    }

    public void setMembers(GroupMembers groupMembers){
        // A null argument leaves the current roster untouched. Otherwise the lists are copied, so
        // later changes to the source object's lists do not reach this group, though the UserInfo
        // objects are shared.
        if(groupMembers != null) {
            this.members.setMainUser(groupMembers.getMainUser());
            this.members.getAdmins().clear();
            this.members.getAdmins().addAll(groupMembers.getAdmins());
            this.members.getMembers().clear();
            this.members.getMembers().addAll(groupMembers.getMembers());
            this.members.getAllUsers().clear();
            this.members.getAllUsers().add(groupMembers.getMainUser());
            this.members.getAllUsers().addAll(groupMembers.getAdmins());
            this.members.getAllUsers().addAll(groupMembers.getMembers());
            // Count includes the owner slot: one owner, two admins and five members give 8.
            setCount(this.members.getAllUsers().size());
        }
    }

    /**
     * 删除成员
     */
    public void removeMember(UserInfo userInfo){
        // Admin status is checked by uid, but removal uses UserInfo equality, so the same person
        // in a different instance may stay in the list.
        if(members.isAdmin(userInfo)) members.getAdmins().remove(userInfo);
        else members.getMembers().remove(userInfo);
        members.getAllUsers().remove(userInfo);
        setCount(members.getAllUsers().size());
    }

    /**
     * Removes only the first entry whose uid matches, from the admin or member list and from
     * allUsers; allUsers keeps its order without a rebuild, and an unknown uid changes nothing
     * except refreshing count.
     */
    public void removeMemberById(long uid){
        if(members.isAdminId(uid)){
            for(int i = 0;i < members.getAdmins().size();i ++){
                if(((UserInfo)members.getAdmins().get(i)).getUid() == uid){
                    members.getAdmins().remove(i);
                    break;
                }
            }
        }
        else{
            for(int i = 0;i < members.getMembers().size();i ++){
                if(((UserInfo)members.getMembers().get(i)).getUid() == uid){
                    members.getMembers().remove(i);
                    break;
                }
            }
        }
        for(int i = 0;i < members.getAllUsers().size();i ++){
            if(((UserInfo)members.getAllUsers().get(i)).getUid() == uid){
                members.getAllUsers().remove(i);
                break;
            }
        }
        setCount(members.getAllUsers().size());
    }

    /**
     * 成员提升为管理员
     */
    public boolean promoteMember(long mid){
        // Returns true only when a member with that uid was found; the user is then appended to
        // admins and allUsers is rebuilt without sorting.
        boolean ret = false;
        boolean isContinue = false;
        UserInfo ui = null;
        for(int i = 0;i < members.getMembers().size();i ++){
            if(((UserInfo)members.getMembers().get(i)).getUid() == mid){
                ui = (UserInfo)members.getMembers().get(i);
                members.getMembers().remove(i);
                isContinue = true;
                break;
            }
        }
        if(isContinue && ui != null){
            members.getAdmins().add(ui);
            rebuildMemberList(false);
            ret = true;
        }
        return ret;
    }

    /**
     * 管理员降为成员
     */
    public boolean demoteMember(long mid){
        boolean ret = false;
        boolean isContinue = false;
        UserInfo ui = null;
        // Mirror of promoteMember: the admin moves to members and the member list is re-sorted
        // because the new entry was appended at its end.
        for(int i = 0;i < members.getAdmins().size();i ++){
            if(((UserInfo)members.getAdmins().get(i)).getUid() == mid){
                ui = (UserInfo)members.getAdmins().get(i);
                members.getAdmins().remove(i);
                isContinue = true;
                break;
            }
        }
        if(isContinue && ui != null){
            members.getMembers().add(ui);
            //重新排序
            rebuildMemberList(true);
            ret = true;
        }
        return ret;
    }

    public void setGroupId(long groupId){ this.groupId = groupId;}

    public long getUpdateTime() {return updateTime;}

    @Override
    public void onResponse(JSONObject json) {
        // The base class parse runs first; the fields below are then read from this object's own
        // keys.
        super.onResponse(json);
        groupId = JsonUtils.getLong(json, "grpId", 0);
        name = JsonUtils.getString(json, "name", "");
        desc = JsonUtils.getString(json, "desc", "");
        capacity = JsonUtils.getInt(json, "mbsCapacity", 0);
        count = JsonUtils.getInt(json, "mbsCout", 0);
        long serverTime = AppState.getInstance().getServerTime();
        // sendTime arrives in seconds and is scaled to milliseconds, so 60 becomes 60000 before
        // the relative text is built against the server clock.
        createTime = JsonUtils.getLong(json, "sendTime", 0) * 1000;
        createTimeText = TimeUtils.formatRelativeTime(serverTime, createTime);
        notice = JsonUtils.getString(json, "notice", "");
        hotScore = JsonUtils.getInt(json, "hotScore", 0);
        recommLabels = JsonUtils.getInt(json, "recommLabels", 0);
        identity = JsonUtils.getInt(json, "identity", 0);
        // Images and labels are appended to the existing lists; a bad element is logged and
        // skipped so the rest still load.
        JSONArray jsonArray = JsonUtils.getJSONArray(json, "imgs", (JSONArray) null);
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Image headImage = new Image();
                    headImage.onResponse(object);
                    headImages.add(headImage);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "Group parseJson(...) headImage err|" + e.toString(), e);
                }
            }
        }

        jsonArray = JsonUtils.getJSONArray(json, "labels", (JSONArray) null);
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    GroupLabel anLabel = new GroupLabel();
                    anLabel.onResponse(object);
                    labels.add(anLabel);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "Group parseJson(...) labels err|" + e.toString(), e);
                }
            }
        }

        JSONArray jsonArray1 = JsonUtils.getJSONArray(json, "members", (JSONArray) null);
        // parseMembers fills only allUsers; admins, members and the owner are not touched, so the
        // role-based methods see nothing from this array.
        members.parseMembers(jsonArray1);

    }

    @Override
    public String toString() {
        return "Group{" +
                "id=" + groupId +
                ", name='" + name + '\'' +
                ", introduction='" + desc + '\'' +
                ", capacity=" + capacity +
                ", count=" + count +
                ", notice='" + notice + '\'' +
                ", cTime=" + createTime +
                ", createTime='" + createTimeText + '\'' +
                ", hotScore=" + hotScore +
                ", labels=" + labels +
                ", headImage=" + headImages +
                ", updateTime=" + updateTime +
                '}';
    }
}
