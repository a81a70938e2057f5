/*
 * Holds the five display strings for one search result, filled by Search and read by
 * customAdapter.
 */
package com.vellalio.docdoc;

class SingleRow {
    String Name,Mobile,Address,Desc,Verified;
    SingleRow(String n,String m,String a,String d, String v)
    {
        this.Name=n;
        this.Mobile=m;
        this.Address=a;
        this.Desc=d;
        this.Verified=v;
    }
}
