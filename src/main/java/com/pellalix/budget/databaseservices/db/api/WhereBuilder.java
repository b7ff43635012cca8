package com.pellalix.budget.databaseservices.db.api;

/**
 * 
 * Чтобы не делать конструкции вида
 * 
 * String query = "WHERE Id = ?"; 
 * if (in != null) 
 * { 
 * 		query += " and value1 = ?"; 
 * }
 * 
 * 
 */
public class WhereBuilder {

	private boolean isFirst = true;
	
	private final Query query;

	WhereBuilder(Query query) {
		this.query = query;
	}
	
	
	/**
	 * The first call writes "WHERE " and later ones " AND ", giving e.g. "WHERE a = ? AND b = ?".
	 */
	public void addStatement(String statement) {
		if (isFirst) {
			query.append("WHERE ");
			isFirst = false;
		}
		else {
			query.append(" AND ");
		}
		
		query.append(statement);
	}
	
	
}
