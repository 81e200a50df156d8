/*
 * Maps each EnumType to the Gson Type used to parse decrypted replies. The anonymous TypeToken
 * subclasses keep the BaseModel generic argument available at runtime.
 */
package com.syvitia.clock.core.httprequest.model;

import com.google.gson.reflect.TypeToken;
import com.syvitia.clock.core.module.account.model.InitInfo;
import com.syvitia.clock.core.module.account.model.LoginInfo;

import java.lang.reflect.Type;

public class TypeTokenTransform {
    public enum EnumType{
        init,
        regist,
    }

    /**
     * A null argument throws in the switch, and a constant without a case returns null.
     */
    public static Type getTypeToken(EnumType type){
        Type token = null;
        switch (type){
            case init:
                token = new TypeToken<BaseModel<InitInfo>>(){}.getType();
                break;
            case regist:
                token = new TypeToken<BaseModel<LoginInfo>>() {
                }.getType();
                break;
        }
        return token;
    }
}
