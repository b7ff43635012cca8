/*
 * Adapts a server security-info response model to the SecurityInfo interface. getMyEmails passes
 * the model's email list to a Converter whose performConvert wraps a model in MyEmailImpl.
 * MyEmailImpl reads its address and primary flag straight from that model.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.security.MyEmail;
import com.pellalix.budget.businessobjects.security.SecurityInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.serverapi.model.useraccount.GetSecurityInfoResponseModel;

import java.util.List;

public class SecurityInfoImpl implements SecurityInfo {
    private final GetSecurityInfoResponseModel responseModel;

    public SecurityInfoImpl(GetSecurityInfoResponseModel responseModel) {
        this.responseModel = responseModel;
    }

    @Override
    public List<MyEmail> getMyEmails() {
        // A new list is built on each call rather than cached.
        return new Converter<GetSecurityInfoResponseModel.EmailModel, MyEmail>() {
            @Override
            protected MyEmail performConvert(GetSecurityInfoResponseModel.EmailModel from) throws Exception {
                return new MyEmailImpl(from);
            }
        }.convert(responseModel.emails);
    }

    private class MyEmailImpl implements MyEmail {
        /**
         * Values are read from the model on every call, so changes to the model are visible.
         */
        private final GetSecurityInfoResponseModel.EmailModel emailModel;

        MyEmailImpl(GetSecurityInfoResponseModel.EmailModel emailModel) {
            this.emailModel = emailModel;
        }

        @Override
        public String getAddress() {
            return this.emailModel.email;
        }

        @Override
        public boolean isPrimary() {
            return this.emailModel.isPrimary;
        }
    }
}
