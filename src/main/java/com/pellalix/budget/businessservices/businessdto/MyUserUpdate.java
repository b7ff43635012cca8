/*
 * An empty type with no fields or methods, so its instances carry no data.
 */
package com.pellalix.budget.businessservices.businessdto;

public class MyUserUpdate {
}
