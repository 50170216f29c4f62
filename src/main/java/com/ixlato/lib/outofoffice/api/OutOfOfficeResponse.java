/*
 * Holds the reply of the out-of-office endpoints, a single status object that Gson fills from the
 * JSON through the no-argument constructor.
 */
package com.ixlato.lib.outofoffice.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutOfOfficeResponse extends DhBaseApi2Response {

    /*****************
     *  KEYS
     ****************/

    /**
     * Keys for the user object
     */
    public interface Keys {
        /**
         * The status arrives under the JSON key "user", so changing this value breaks parsing of
         * every reply.
         */
        String STATUS = "user";
    }

    /*****************
     *  VARIABLES
     ****************/

    @SerializedName(Keys.STATUS)
    @Expose
    private OutOfOfficeStatus status;

    /*****************
     *  CONSTRUCTORS
     ****************/

    public OutOfOfficeResponse() {
        // Need this constructor for Gson to instantiate
    }

    /*****************
     *  GETTERS
     ****************/

    public OutOfOfficeStatus getStatus() {
        // Null when the reply carried no "user" object, since Gson leaves absent fields unset.
        return status;
    }
}
