/*
 * Takes a StatisticsFilter and an array of TimeFrame values and returns an array of BigDecimal
 * amounts; the single method may throw DatabaseException.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.databaseservices.dto.statistics.StatisticsFilter;
import com.pellalix.budget.databaseservices.dto.statistics.TimeFrame;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.math.BigDecimal;

public interface StatisticsService {
    BigDecimal[] queryForStatistics(StatisticsFilter filter, TimeFrame[] timeFrame) throws DatabaseException;
}
