/*
 * Holds a response made of a string code and a nested Pwdinfo whose only value is a password.
 */
package com.ixvavel.sixninexiu.bean;

public class DeluxeRoomGetPwdResult {
    private static final long serialVersionUID = 1L;

    private String code;
    private Pwdinfo data;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }



    public Pwdinfo getData() {
        return data;
    }

    public void setData(Pwdinfo data) {
        this.data = data;
    }




    /**
     * Pwdinfo is a non-static inner class, so each instance keeps a reference to its enclosing
     * result and can only be constructed through an outer instance.
     */
    public class Pwdinfo{

        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
