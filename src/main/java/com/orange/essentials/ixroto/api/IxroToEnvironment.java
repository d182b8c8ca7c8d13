/*
 * Lists the two IxroTo environments: production and staging.
 */
package com.orange.essentials.ixroto.api;

public enum IxroToEnvironment
{
   PRODUCTION,
   STAGING
}
