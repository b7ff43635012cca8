package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

/**
 * These fields have package access, so only code in this package can set them directly.
 */
public class RequestPasswordResetRequestModel extends JSONModel
{
	// Почта
	String Email;
	// Номер телефона
	String TelephoneNumber;

	// Контрольный ответ на вопрос безопасности
	String SecretAnswer;
}
