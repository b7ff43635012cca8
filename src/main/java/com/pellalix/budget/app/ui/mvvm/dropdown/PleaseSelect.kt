/*
 * Marker entry placed first in the dropdown list to stand for no selection.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

object PleaseSelect
