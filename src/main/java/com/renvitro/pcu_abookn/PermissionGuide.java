package com.renvitro.pcu_abookn;

// The guide that the main screen opens once while permissions are pending is the app's guide page.
public class PermissionGuide extends helppage {
}
