/*
 * Gives user identifiers a distinct type; equality compares the wrapped value.
 */
package com.pellalix.budget.app.data.domain

import com.pellalix.budget.core.id.ID

data class UserID(val value: ID)
