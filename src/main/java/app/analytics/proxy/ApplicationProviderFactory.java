/*
 * Dependency-injection factory that wraps the Application taken from an InstanceProvider in a new
 * ApplicationService each time get is called.
 */
package app.analytics.proxy;

import android.app.Application;

import com.google.firebase.inappmessaging.dagger.internal.Factory;

import injection.InstanceProvider;

public final class ApplicationProviderFactory implements Factory<ApplicationService> {
  private final InstanceProvider<Application> applicationProvider;

  public ApplicationProviderFactory(InstanceProvider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationProviderFactory create(InstanceProvider<Application> applicationProvider) {
    return new ApplicationProviderFactory(applicationProvider);
  }

  /**
   * Can also be called without a factory instance, given an Application directly.
   */
  public static ApplicationService provide(Application application) {
    return new ApplicationService(application);
  }

  @Override
  public ApplicationService get() {
    return provide(applicationProvider.get());
  }
}
