/*
 * Caches NameTranslation entries for one language at a time, indexed by nameId in an
 * IntArrayCache. Every operation locks on this, so a language switch and the reads or writes
 * around it never interleave.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.orm.EntityCache;
import com.pellalix.budget.databaseservices.db.orm.IntArrayCache;
import com.pellalix.budget.databaseservices.db.orm.tables.NameTranslation;

public class NameTranslationCache implements EntityCache<NameTranslation,NameTranslation.Key> {

	// Only translations of a single language are cached; switching language clears the cache
	private volatile int languageId = 1;
	private final IntArrayCache<NameTranslation> languageCache = new IntArrayCache<>(300);

	@Override
	public void clear() {
		synchronized (this) {
			languageCache.clear();
		}
	}

	@Override
	public void put(NameTranslation.Key key, NameTranslation data) {
		synchronized (this) {
			// Example: with language 1 cached, a put for language 2 drops all language 1 entries
			// first; a later get for language 1 then returns null.
			if(languageId!=key.languageId) {
				languageCache.clear();
				languageId = key.languageId;
			}
			languageCache.put(key.nameId,data);
		}
	}

	@Override
	public NameTranslation get(NameTranslation.Key key) {
		synchronized (this) {
			if (languageId == key.languageId) {
				return languageCache.get(key.nameId);
			} else {
				// A key for any language other than the current one is always a miss, even if the
				// database has the row.
				return null;
			}
		}
	}

	@Override
	public void remove(NameTranslation.Key key) {
		synchronized (this) {
			// Keys for another language need no removal, since their entries were cleared on the
			// last switch.
			if (languageId == key.languageId) {
				languageCache.remove(key.nameId);
			}
		}
	}
}
