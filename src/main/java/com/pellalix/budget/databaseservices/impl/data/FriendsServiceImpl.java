/*
 * Queries UserAccount rows for the friend list and for friend search, excluding the signed-in user
 * whose id comes from service.getMyUserService(). findFriends builds its WHERE clause and its
 * positional argument list side by side, so markers and values stay in the same order. makeLike
 * adds one lowercase LIKE per search word to that list.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.common.util.StringUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.FriendsService;

import java.util.ArrayList;
import java.util.List;

public class FriendsServiceImpl extends DataService implements FriendsService {

    public FriendsServiceImpl(Data data) {
        super(data);
    }

    @Override
    public UserAccount getUserById(ID userId) throws DatabaseException {
        return daoHelper.getUserAccountDao().findByKey(userId);
    }

    @Override
    public List<UserAccount> getAllUserFriendsList() throws DatabaseException {
        // Every account except the user's own, sorted by lowercase full name.
        Query query = new Query("WHERE NOT Id = :myUserId");
        query.append(" ORDER BY FullNameLower ASC");
        query.setArgument("myUserId", service.getMyUserService().getMyUserId());
        return daoHelper.getUserAccountDao().findList(query);
    }

    /**
     * Returns accounts with a non-null Status that are neither the user nor in excludeUsers and
     * that match every word of text. Arguments are appended in the same order as their ? markers:
     * own id first, then the LIKE patterns, then each excluded id. Reordering these appends would
     * bind values to the wrong markers.
     */
    @Override
    public List<UserAccount> findFriends(List<ID> excludeUsers, String text) throws DatabaseException {
        StringBuffer sb = new StringBuffer();

        sb.append("WHERE Status IS NOT NULL AND NOT Id = ?");
        List<Object> args = new ArrayList<Object>();
        args.add(service.getMyUserService().getMyUserId());

        String like = makeLike(text, args);
        if (like != null)
            sb.append(" AND (" + like + ")");

        if (excludeUsers != null && excludeUsers.size() > 0) {
            for (ID id : excludeUsers) {
                sb.append(" AND NOT Id = ?");
                args.add(id);
            }
        }

        return daoHelper.getUserAccountDao().findList(sb.toString(), args.toArray());
    }

    // Builds the name filter with bound parameters, appending their values to args
    private String makeLike(String text, List<Object> args) {
        String[] parts = StringUtils.getFilterParts(text);

        // Each part becomes its own ANDed LIKE, so every word must appear. Parts ["Jo", "Sm"] give
        // "FullNameLower LIKE ? AND FullNameLower LIKE ?" with args "%jo%" and "%sm%". Lowercasing
        // the pattern lets it match the lowercase column. With no parts the method returns null
        // and the caller adds no name filter.
        if (parts.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0)
                    sb.append(" AND ");
                sb.append("FullNameLower LIKE ?");
                args.add("%" + parts[i].toLowerCase() + "%");
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns null when no account has the given id; otherwise returns the boxed Status of that
     * row.
     */
    @Override
    public Integer getStatusForFriend(ID friendId) throws DatabaseException {
        QueryResult query = db.rawQuery("SELECT Status FROM UserAccount WHERE Id = ?", friendId);
        Integer status = query.moveToNext() ? query.nextIntBoxed() : null;
        query.close();
        return status;
    }

}
