// Stand-in for the HuoUnion channel SDK's login result.
package com.huosdk.huounion.sdk.domain.pojo;

public class UserToken {
    public String cp_user_token;
    public String cp_mem_id;
}
