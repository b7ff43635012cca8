/*
 * Wraps a stored user account in a User view for the app. The constructor reads the localized "me"
 * alias and the current user's id once. Each converted account whose id equals that id is marked
 * as the current user by carrying the alias. The wrapper resolves the friend-status name when it
 * is built, while the other getters read the account's fields on each call.
 */
package com.pellalix.budget.common.convert.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.common.util.UserNameUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.databaseservices.util.StringUtils;

public class Converter_UserAccount_User extends Converter<UserAccount, User>
{

    private final DatabaseService service;
    /**
     * Localized alias for the current user, passed only to the wrapper of that user.
     */
    private final String me;
    private final ID myUserId;

    public Converter_UserAccount_User(Context context, DatabaseService service) throws Exception
    {
        this.service = service;
        this.me = context.getString(R.string.User_Alias_Me);
        // The id is cached here, so every conversion by this converter compares against the id
        // read at construction.
        this.myUserId = service.getMyUserService().getMyUserId();
    }

    @Override
    protected User performConvert(UserAccount input) throws Exception
    {
        // equals is called on myUserId, so it must not be null; a match passes the alias,
        // otherwise null, which isMe reads as not the current user.
        return new UserImpl(input, myUserId.equals(input.id) ? me : null, service);
    }
    
    private static class UserImpl implements User
    {
        private final UserAccount userAccount;
        private final String me;
        private final String statusName;
        
        UserImpl(UserAccount userAccount, String me, DatabaseService service) throws Exception
        {
            this.userAccount = userAccount;
            // Without a status there is nothing to look up, so the status name becomes an empty
            // string and no dictionary call is made.
            if (userAccount.status != null)
            {
                this.statusName = service.getDictionariesService().getFriendStatusName(userAccount.status);
            }
            else
            {
                this.statusName = "";
            }
            this.me = me;
        }

        @Override
        public ID getId()
        {
            return userAccount.id;
        }

        @Override
        public String getFirstName()
        {
            return userAccount.firstName;
        }

        @Override
        public String getLastName()
        {
            return userAccount.lastName;
        }

        @Override
        public String getAlias()
        {
            return userAccount.alias;
        }

        @Override
        public Integer getStatus()
        {
            return userAccount.status;
        }

        @Override
        public boolean statusIs(int status)
        {
            Integer statusObj = userAccount.status;
            return statusObj != null && statusObj.intValue() == status;
        }

        @Override
        public String getStatusName()
        {
            return statusName;
        }
        
        @Override
        public String getFullName()
        {
            return StringUtils.concatWithSpace(getFirstName(), getLastName());
        }

        @Override
        public String getDisplayableName()
        {
            return UserNameUtils.getDisplayableAliasName(userAccount.firstName, userAccount.lastName, userAccount.alias);
        }
        
        @Override
        public String getDisplayableNameOrMe()
        {
            // For the current user this gives the localized alias; for anyone else it gives the
            // name built from first name, last name and alias.
            return isMe() ? me : getDisplayableName();
        }

        @Override
        public boolean isMe()
        {
            return me != null;
        }

        @Override
        public boolean isActive()
        {
            Integer status = userAccount.status;
            // Status 3 counts as active, and a missing status is not active.
            return status != null && status.intValue() == 3;
        }

        @Override
        public String getNameWithAlias()
        {
            // With an alias the result is the alias, a space, then the full name in brackets; for
            // example, alias "Bob" gives "Bob (" plus the full name plus ")". A null or empty
            // alias gives just the full name.
            if(TextUtils.isEmpty(userAccount.alias))
                return getFullName();
            return userAccount.alias + " (" + getFullName() +")";
        }
        
    }
    
}
