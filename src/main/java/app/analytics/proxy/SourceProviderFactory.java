/*
 * Dependency-injection factory that builds a new DataSourceClient around the DataSource from its
 * InstanceProvider on every get call; provide does the same for a DataSource passed in directly.
 */
package app.analytics.proxy;

import com.google.firebase.inappmessaging.dagger.internal.Factory;

import injection.InstanceProvider;

public final class SourceProviderFactory implements Factory<DataSourceClient> {
  private final InstanceProvider<DataSource> sourceProvider;

  public SourceProviderFactory(InstanceProvider<DataSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static SourceProviderFactory create(InstanceProvider<DataSource> sourceProvider) {
    return new SourceProviderFactory(sourceProvider);
  }

  public static DataSourceClient provide(DataSource source) {
    return new DataSourceClient(source);
  }

  @Override
  public DataSourceClient get() {
    return provide(sourceProvider.get());
  }
}
