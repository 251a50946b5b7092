/*
 * Empty model for the splash screen; all behavior comes from BaseModel.
 */
package com.seltatia.mdinr.splash;

import model.BaseModel;

import model.Model;

class SplashModel extends BaseModel implements Model {
}
