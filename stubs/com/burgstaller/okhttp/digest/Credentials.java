// Stand-in for okhttp-digest's Credentials: the user name and password of the gateway.
package com.burgstaller.okhttp.digest;

public class Credentials {
    public final String userName;
    public final String password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
