package com.pellalix.budget.app.system.components.ui;

/**
 *  Этот Exception бросается когда невозможно подгрузить данные.
 */
public class DataNotAvailableException extends Exception {
}
