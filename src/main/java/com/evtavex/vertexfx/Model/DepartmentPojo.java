package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetDepartments; "d" is a JSON array of the departments a delivery can go to.
 */
public class DepartmentPojo {

    /**
     * JSON text of the department array, parsed again into D rows.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    /**
     * One department; its ID is read as text.
     */
    public class D {
        @SerializedName("DeptID")
        @Expose
        private String deptID;
        @SerializedName("DeptDesc")
        @Expose
        private String deptDesc;

        public String getDeptID() {
            return deptID;
        }

        public String getDeptDesc() {
            return deptDesc;
        }
    }
}
