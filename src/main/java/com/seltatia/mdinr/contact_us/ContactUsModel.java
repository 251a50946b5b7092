package com.seltatia.mdinr.contact_us;

import model.BaseModel;
import model.Model;

/**
 * Holds no state; the phone and e-mail are read from the settings where they are used.
 */
class ContactUsModel extends BaseModel implements Model {
}
