package com.xh.home.service;

import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;
import com.xh.home.model.AccountBaseResult;

public interface IUserService extends IBaseService {

    void modifyUserRegistStatus(String userId);

    /**
     * Looks up a user's third-party login by the user id and the third-party type.
     */
    UserThird getUserThird(String userId, String type);

    User dealWith(AccountBaseResult.ReturnResult result);

    /**
     * 清空数据库所有表数据
     */
    void clearDatabase();
}
