/*
 * Empty base type that CityModule extends; it declares no members.
 */
package com.aldemex.weexframe.business.system.park.module;

public class CityParkBaseModule {
}
