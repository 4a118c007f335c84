/*
 * Copies login and school details between the static fields of SchoolInfoUtils and UserInfoUtils
 * and the record kept by UserInfoDb. insertUserInfo snapshots the statics into a new entity, and
 * changeData copies the stored entity back. userNotExist writes a blanked record when the stored
 * one is logged in, and insertAreaUrl rewrites only the server address and name. Login status is
 * text compared with "true".
 */
package com.kk.kktalkee.edu.manager;

import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;

/**
 * 插入用户信息到数据库管理
 */

public class UserInfoInsertDbManager {


    // 实现单例
    public static UserInfoInsertDbManager instance;


    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static UserInfoInsertDbManager instance(){

        if(instance == null)
            instance = new UserInfoInsertDbManager();

        return instance;
    }


    /**
     * Builds a new entity from whatever the statics hold at call time, and stores status as given.
     */
    public void insertUserInfo(String status){



        UserInfoDb db = UserInfoDb.instance();

        UserInfoEntity entity = new UserInfoEntity();

        entity.loginStatus = status;
        entity.domain = SchoolInfoUtils.baseUrl;
        entity.name =  SchoolInfoUtils.name;
        entity.oidUrl =  SchoolInfoUtils.schoolUrl;
        entity.userName = UserInfoUtils.userName;
        entity.password = UserInfoUtils.userPassword;
        entity.oid = SchoolInfoUtils.oid;
        entity.schoolId = SchoolInfoUtils.schoolId;

        // Port is held as text. Null falls back to 80, while non-numeric text makes parseInt throw
        // NumberFormatException, so nothing is inserted.
        if(SchoolInfoUtils.port != null)
            entity.port = Integer.parseInt(SchoolInfoUtils.port);
        else
            entity.port =80;

        entity.userLogin = UserInfoUtils.userLogin;
        entity.qq = UserInfoUtils.qq;
        entity.email = UserInfoUtils.email;
        entity.phoneNumber = UserInfoUtils.mobile;
        entity.schoolName = SchoolInfoUtils.schoolName;
        entity.realName =UserInfoUtils.realName;
        entity.toStartSchool =UserInfoUtils.year;
        entity.userId =UserInfoUtils.userId;
        entity.classId = UserInfoUtils.classId;
        entity.period = UserInfoUtils.period_id;
        entity.className = UserInfoUtils.className;
        entity.periodName = UserInfoUtils.period_name;
        entity.oName = SchoolInfoUtils.oName;
        entity.coin = UserInfoUtils.coin;

        db.insert(entity);
    }


    // 已登录时清空本地保存的用户信息
    public void userNotExist(String status){

        UserInfoDb db = UserInfoDb.instance();
        UserInfoEntity userInfoEntity = db.getUserInfoEntity();

        // Acts only when the stored status is exactly "true". A null or any other status leaves
        // both the database and the statics unchanged.
        if(userInfoEntity.loginStatus != null){
        if(userInfoEntity.loginStatus.equals("true")) {

            // Only these three statics are reset; other UserInfoUtils fields keep their values.
            UserInfoUtils.userId = 0;
            UserInfoUtils.userLogin = "";
            UserInfoUtils.mobile = "";

            UserInfoEntity entity = new UserInfoEntity();


            entity.loginStatus = status;
            entity.oidUrl = "";
            entity.userName= "";
            entity.coin = "0";
            entity.password = "";
            entity.oid = 0;
            entity.schoolId = "";
            entity.port =  0;
            entity.userLogin = "";
            entity.qq = "";
            entity.email = "";
            entity.phoneNumber = "";
            entity.schoolName = "";
            entity.realName = "";
            entity.toStartSchool =  "";
            entity.userId =0;
            entity.classId = "";
            entity.period = "";
            entity.className = "";
            entity.periodName = "";
            entity.oName = "";
            // Domain and name come from the current SchoolInfoUtils, so the chosen server survives
            // while the user fields are blanked and oid, userId and port become 0.
            entity.domain = SchoolInfoUtils.baseUrl;
            entity.name = SchoolInfoUtils.name;

            db.insert(entity);
        }
       }
    }


    // 学校地址信息
    public void changeData(boolean status){

        // With false nothing happens. With true, the stored entity overwrites the statics, but
        // userName, password and loginStatus are not copied back. Concatenation turns values into
        // text: port 80 becomes "80", and a null schoolId becomes "null".
        if(status) {

            UserInfoDb db = UserInfoDb.instance();

            UserInfoEntity entity = db.getUserInfoEntity();

            SchoolInfoUtils.baseUrl = entity.domain;
            SchoolInfoUtils.name = entity.name;

            SchoolInfoUtils.port = entity.port + "";

            SchoolInfoUtils.schoolUrl = entity.oidUrl;

            SchoolInfoUtils.oid = entity.oid;
            SchoolInfoUtils.schoolId = entity.schoolId + "";

            UserInfoUtils.userId = entity.userId;
            UserInfoUtils.className = entity.className;
            UserInfoUtils.classId = entity.classId;

            UserInfoUtils.period_id = entity.period;
            UserInfoUtils.coin = entity.coin;

            UserInfoUtils.period_name = entity.periodName;

            UserInfoUtils.userLogin = entity.userLogin;
            UserInfoUtils.year = entity.toStartSchool;
            UserInfoUtils.qq = entity.qq;
            UserInfoUtils.email = entity.email;
            SchoolInfoUtils.schoolName = entity.schoolName;
            UserInfoUtils.realName = entity.realName;
            UserInfoUtils.mobile = entity.phoneNumber;

            SchoolInfoUtils.oName = entity.oName;
        }
    }

    /**
     * Starts from the stored entity, so its user fields are kept, and marks it logged out. The ""
     * prefix stores a null recorded value as "null", while the statics below receive the raw
     * value.
     */
    public void insertAreaUrl(){
        UserInfoDb db = UserInfoDb.instance();
        UserInfoEntity entity = db.getUserInfoEntity();
        entity.loginStatus = "false";
        entity.domain = ""+SchoolInfoUtils.recordBaseUrl;
        entity.name = ""+SchoolInfoUtils.recordName;
        SchoolInfoUtils.name = SchoolInfoUtils.recordName;
        SchoolInfoUtils.baseUrl = SchoolInfoUtils.recordBaseUrl;
        db.insert(entity);
    }

}
