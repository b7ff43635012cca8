/*
 * Declares an accessor through which code obtains the BusinessService instance.
 */
package com.pellalix.budget.businessservices.api;

public interface BusinessServiceHolder {

    BusinessService getBusinessService();

}
