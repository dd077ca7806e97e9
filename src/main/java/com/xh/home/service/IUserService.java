package com.xh.home.service;

import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;
import com.xh.home.model.AccountBaseResult;

public interface IUserService extends IBaseService {

    void modifyUserRegistStatus(String userId);

    /**
     * Looks up a third-party login by way and third-party id, with no user id.
     */
    UserThird getUserThird(String thirdWay, String thirdId);

    User dealWith(AccountBaseResult.ReturnResult result);

    /**
     * 清空数据库所有表数据
     */
    void clearDatabase();
}
