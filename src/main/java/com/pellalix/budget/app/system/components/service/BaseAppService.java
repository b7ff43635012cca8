package com.pellalix.budget.app.system.components.service;

/**
 * Для классов экземпляр которых может не привязываться к UI и жить намного дольше чем UI
 */
public interface BaseAppService {
}
