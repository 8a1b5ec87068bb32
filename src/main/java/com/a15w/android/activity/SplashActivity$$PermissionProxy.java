/*
 * Routes permission results for request code 2 from the permission library to SplashActivity. A
 * grant calls onPermissionGranted and a denial calls onPermissionDenied. Other codes are ignored,
 * needShowRationale always returns false, and rationale does nothing.
 */
package com.a15w.android.activity;

import com.zhy.m.permission.PermissionProxy;

public class SplashActivity$$PermissionProxy implements PermissionProxy<SplashActivity>
{
   @Override
   public void grant(SplashActivity target, int requestCode)
   {
      switch (requestCode)
      {

         case 2 :
            target.onPermissionGranted();
            break;


      }
   }

   @Override
   public void denied(SplashActivity target, int requestCode)
   {
      switch (requestCode)
      {

         case 2 :
            target.onPermissionDenied();
            break;


      }
   }

   @Override
   public boolean needShowRationale(int requestCode)
   {
      switch (requestCode)
      {

         default:
            return false;
      }

   }

   @Override
   public void rationale(SplashActivity target, int requestCode)
   {
      switch (requestCode)
      {

      }
   }
}
