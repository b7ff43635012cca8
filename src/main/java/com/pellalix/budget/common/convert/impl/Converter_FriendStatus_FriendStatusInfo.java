/*
 * Turns a stored friend-status row into a FriendStatusInfo. The display name comes from the
 * database service's dictionaries by the row's name id. The color is picked once from the status
 * id when the info object is built. The returned object keeps the row and answers id, name, color
 * and whether permissions are allowed from that captured state.
 */
package com.pellalix.budget.common.convert.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.info.FriendStatusInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_FriendStatus_FriendStatusInfo extends Converter<FriendStatus, FriendStatusInfo>
{

    private final DatabaseService databaseService;
    private final Context context;

    public Converter_FriendStatus_FriendStatusInfo(Context context, DatabaseService databaseService)
    {
        this.databaseService = databaseService;
        this.context = context;
    }

    @Override
    protected FriendStatusInfo performConvert(FriendStatus input) throws Exception
    {
        // The name is resolved at conversion time and stored in the info object, so a later
        // dictionary change is not seen by an object that was already converted.
        String name = databaseService.getDictionariesService().getName(input.nameId);
        return new FriendStatusInfoImpl(context, input, name);
    }
    
    private static class FriendStatusInfoImpl implements FriendStatusInfo
    {
        private final FriendStatus friendStatus;
        private final String name;
        private final int color;
        
        FriendStatusInfoImpl(Context context, FriendStatus friendStatus, String name)
        {
            this.friendStatus = friendStatus;
            this.name = name;
            
            // Ids 1 and 2 and any id outside 1 to 5 map to orange, id 3 to green, and ids 4 and 5
            // to red; for example, id 7 falls to the default and gets orange.
            switch (friendStatus.id)
            {
                case 1:
                case 2:
                    this.color = ContextUtils.getColor(context, R.color.Base_Orange);
                    break;
                case 3:
                    this.color = ContextUtils.getColor(context, R.color.Base_Green);
                    break;
                case 4:
                case 5:
                    this.color = ContextUtils.getColor(context, R.color.Base_Red);
                    break;
                default:
                    this.color = ContextUtils.getColor(context, R.color.Base_Orange);
            }
        }

        @Override
        public int getId()
        {
            return friendStatus.id;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public int getColor()
        {
            return color;
        }

        @Override
        public boolean canHavePermissions()
        {
            // Only id 3, the same id that gets the green color, allows permissions.
            int id = getId();
            return id == 3;
        }
        
    }
    
}
