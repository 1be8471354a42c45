/*
 * Holds a group roster as four lists: the owner (main user), admins, plain members and allUsers.
 * allUsers is the combined list, in the order owner, admins, members. onResponse reads all three
 * roles from JSON and then rebuilds allUsers from them. parseMembers instead fills only allUsers
 * from a flat array. The role checks match users by uid, scanning the lists linearly. Group keeps
 * these lists in step when users change roles.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMembers extends BaseModel implements Serializable {
    private ArrayList admins = new ArrayList();
    private UserInfo mainUser;
    private ArrayList members = new ArrayList();
    private ArrayList allUsers = new ArrayList();

    /**
     * @return the admins
     */
    public ArrayList getAdmins() {
        return admins;
    }

    /**
     * @return the mainGroupUser
     */
    public UserInfo getMainUser() {
        return mainUser;
    }

    /**
     * @return the members
     */
    public ArrayList getMembers() {
        return members;
    }

    public boolean isAdmin(UserInfo userInfo){
        if(userInfo == null) return false;
        else return isAdminId(userInfo.getUid());
    }

    /**
     * Stops at the first uid match; elements are cast to UserInfo, so the list must hold only
     * UserInfo objects.
     */
    public boolean isAdminId(long uid){
        boolean ret = false;
        for(int i = 0;i < admins.size();i ++){
            if(((UserInfo)admins.get(i)).getUid() == uid){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean isMainUser(UserInfo userInfo){
        if(userInfo == null) return false;
        else return isMainUserId(userInfo.getUid());
    }

    public void setMainUser(UserInfo mUser){
        mainUser = mUser;
    }

    /**
     * A null array leaves allUsers as it was; otherwise allUsers is replaced while the role lists
     * keep their old contents.
     */
    public void parseMembers(JSONArray jsonArray1){
        if(jsonArray1 == null)return;
        allUsers.clear();
        for (int i = 0, len = jsonArray1.length(); i < len; i++) {
            try {
                JSONObject object = jsonArray1.getJSONObject(i);
                UserInfo member = new UserInfo();
                member.onResponse(object);
                allUsers.add(member);
            } catch (Exception e) {
                LoggerFactory.getInstance().error("forum_app", "GroupMember parseJson(...) members err|" + e.toString(), e);
            }
        }
    }

    public boolean isMainUserId(long uid){
        // False when no owner is set, whatever the uid.
        return (getMainUser() != null && getMainUser().getUid() == uid);
    }

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);

        // A missing "main" object leaves mainUser as it was, possibly null.
        JSONObject jObject = JsonUtils.getJSONObject(json, "main", (JSONObject) null);
        if (jObject != null) {
            try {
                mainUser = new UserInfo();
                mainUser.onResponse(jObject);
            } catch (Exception e) {
                LoggerFactory.getInstance().error("forum_app", "Dynamic parseJson(...) mainGroupUser err|" + e.toString(), e);
            }
        }
        JSONArray jsonArray = JsonUtils.getJSONArray(json, "admins", (JSONArray) null);
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    UserInfo admin = new UserInfo();
                    admin.onResponse(object);
                    // Admins and members are appended, not cleared, so parsing twice into the same
                    // object duplicates them.
                    admins.add(admin);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "Dynamic parseJson(...) adminGroupUsers err|" + e.toString(), e);
                }
            }
        }
        jsonArray = JsonUtils.getJSONArray(json, "members", (JSONArray) null);
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    UserInfo member = new UserInfo();
                    member.onResponse(object);
                    members.add(member);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "Dynamic parseJson(...) memberGroupUsers err|" + e.toString(), e);
                }
            }
        }
        allUsers.clear();
        // The owner goes in even if null, which is why containsUserId checks each element for
        // null.
        allUsers.add(mainUser);
        allUsers.addAll(admins);
        allUsers.addAll(members);
    }

    /**
     * The boxed argument is unboxed for each comparison, so passing null throws
     * NullPointerException.
     */
    public boolean containsUserId(Long inUid){
        boolean ret = false;
        for(int i = 0;i < allUsers.size();i ++){
            if(allUsers.get(i) != null && ((UserInfo)allUsers.get(i)).getUid() == inUid.longValue()){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean isMember(UserInfo userInfo){
        if(userInfo == null) return false;
        else return isMemberId(userInfo.getUid());
    }

    /**
     * Checks only the plain member list, so the owner and admins give false here.
     */
    public boolean isMemberId(long uid){
        boolean ret = false;
        for(int i = 0;i < members.size();i ++){
            if(((UserInfo)members.get(i)).getUid() == uid){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public ArrayList getAllUsers(){return allUsers;}
}
