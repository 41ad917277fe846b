/*
 * Wraps a PackageManager so that a loaded bundle, which the system does not have installed, can
 * still look up its own package. getPackageInfo(String, int) and getApplicationInfo(String, int)
 * answer for the bundle's package name from the plugin module. Every other method, and those two
 * for any other name, delegates one-to-one to base with the same arguments. Exceptions thrown by
 * base, such as NameNotFoundException, reach the caller unchanged. The wrapper holds no mutable
 * state; on each matching call it reads the module's current package name and PackageInfo.
 */
package com.huawei.w3.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstantAppInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.IntentFilterVerificationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;
import java.util.List;

/**
 * The PackageManager of a loaded bundle. The bundle is not installed in the system, so its own
 * package and application info are answered from the plugin module; every other call goes to the
 * PackageManager it wraps.
 */
public class W3PackageManager extends PackageManager {

	/**
	 * Receives every call that module does not answer; no result from it is cached or altered
	 * here.
	 */
	private final PackageManager base;

	/**
	 * Source of the bundle's package name, PackageInfo and ApplicationInfo, read on every matching
	 * lookup rather than stored in this class.
	 */
	private final PluginModule module;

	/**
	 * Neither argument is checked. A null base fails on the first forwarded call, and a null
	 * module fails on the first lookup with a non-null package name, because isPluginPackage then
	 * calls module.getPackageName().
	 */
	public W3PackageManager(PackageManager base, PluginModule module) {
		this.base = base;
		this.module = module;
	}

	/**
	 * A name matches only when it is non-null, equals the module's package name exactly
	 * (String.equals, case-sensitive) and the module already has a PackageInfo. For example, with
	 * module package "a.b" and a parsed PackageInfo, "a.b" matches while "A.B" and null go to
	 * base. Before the PackageInfo exists, even "a.b" goes to base, which answers as it would for
	 * any other name.
	 */
	private boolean isPluginPackage(String packageName) {
		return packageName != null && packageName.equals(module.getPackageName()) && module.getPackageInfo() != null;
	}

	/**
	 * Pure forwarding, as in most of the class: the arguments go to base in the same order, and
	 * any result comes back untouched.
	 */
	@Override
	public void addCrossProfileIntentFilter(IntentFilter p0, int p1, int p2, int p3) {
		base.addCrossProfileIntentFilter(p0, p1, p2, p3);
	}

	@Override
	public void addOnPermissionsChangeListener(OnPermissionsChangedListener p0) {
		base.addOnPermissionsChangeListener(p0);
	}

	@Override
	public void addPackageToPreferred(String p0) {
		base.addPackageToPreferred(p0);
	}

	@Override
	public boolean addPermission(PermissionInfo p0) {
		return base.addPermission(p0);
	}

	@Override
	public boolean addPermissionAsync(PermissionInfo p0) {
		return base.addPermissionAsync(p0);
	}

	@Override
	public void addPreferredActivity(IntentFilter p0, int p1, ComponentName[] p2, ComponentName p3) {
		base.addPreferredActivity(p0, p1, p2, p3);
	}

	@Override
	public boolean arePermissionsIndividuallyControlled() {
		return base.arePermissionsIndividuallyControlled();
	}

	@Override
	public boolean canRequestPackageInstalls() {
		return base.canRequestPackageInstalls();
	}

	@Override
	public String[] canonicalToCurrentPackageNames(String[] p0) {
		return base.canonicalToCurrentPackageNames(p0);
	}

	/**
	 * Permission checks are answered by base alone; module's PackageInfo is not consulted, even
	 * when p1 is the bundle's package name.
	 */
	@Override
	public int checkPermission(String p0, String p1) {
		return base.checkPermission(p0, p1);
	}

	/**
	 * Signatures are compared by base for both names, even when one of them is the bundle's
	 * package.
	 */
	@Override
	public int checkSignatures(String p0, String p1) {
		return base.checkSignatures(p0, p1);
	}

	@Override
	public int checkSignatures(int p0, int p1) {
		return base.checkSignatures(p0, p1);
	}

	/**
	 * Data and cache operations act through base on whatever package name is given; this class
	 * does not translate the bundle's name to anything else.
	 */
	@Override
	public void clearApplicationUserData(String p0, IPackageDataObserver p1) {
		base.clearApplicationUserData(p0, p1);
	}

	@Override
	public void clearCrossProfileIntentFilters(int p0) {
		base.clearCrossProfileIntentFilters(p0);
	}

	@Override
	public void clearInstantAppCookie() {
		base.clearInstantAppCookie();
	}

	@Override
	public void clearPackagePreferredActivities(String p0) {
		base.clearPackagePreferredActivities(p0);
	}

	@Override
	public String[] currentToCanonicalPackageNames(String[] p0) {
		return base.currentToCanonicalPackageNames(p0);
	}

	@Override
	public void deleteApplicationCacheFiles(String p0, IPackageDataObserver p1) {
		base.deleteApplicationCacheFiles(p0, p1);
	}

	@Override
	public void deleteApplicationCacheFilesAsUser(String p0, int p1, IPackageDataObserver p2) {
		base.deleteApplicationCacheFilesAsUser(p0, p1, p2);
	}

	/**
	 * Deletion requests go straight to base; this wrapper does nothing to remove a bundle.
	 */
	@Override
	public void deletePackage(String p0, IPackageDeleteObserver p1, int p2) {
		base.deletePackage(p0, p1, p2);
	}

	@Override
	public void deletePackageAsUser(String p0, IPackageDeleteObserver p1, int p2, int p3) {
		base.deletePackageAsUser(p0, p1, p2, p3);
	}

	@Override
	public void extendVerificationTimeout(int p0, int p1, long p2) {
		base.extendVerificationTimeout(p0, p1, p2);
	}

	@Override
	public void flushPackageRestrictionsAsUser(int p0) {
		base.flushPackageRestrictionsAsUser(p0);
	}

	@Override
	public void freeStorage(String p0, long p1, IntentSender p2) {
		base.freeStorage(p0, p1, p2);
	}

	@Override
	public void freeStorageAndNotify(String p0, long p1, IPackageDataObserver p2) {
		base.freeStorageAndNotify(p0, p1, p2);
	}

	@Override
	public Drawable getActivityBanner(ComponentName p0) throws NameNotFoundException {
		return base.getActivityBanner(p0);
	}

	@Override
	public Drawable getActivityBanner(Intent p0) throws NameNotFoundException {
		return base.getActivityBanner(p0);
	}

	/**
	 * Activity icons, banners and logos are resolved by base from the ComponentName or Intent, so
	 * the result for an activity declared only by the bundle depends entirely on base.
	 */
	@Override
	public Drawable getActivityIcon(ComponentName p0) throws NameNotFoundException {
		return base.getActivityIcon(p0);
	}

	@Override
	public Drawable getActivityIcon(Intent p0) throws NameNotFoundException {
		return base.getActivityIcon(p0);
	}

	/**
	 * Component-level info for activities, and further down for providers, receivers and services,
	 * is never taken from module, even when the ComponentName's package is the bundle's. Only the
	 * two package-level lookups are redirected.
	 */
	@Override
	public ActivityInfo getActivityInfo(ComponentName p0, int p1) throws NameNotFoundException {
		return base.getActivityInfo(p0, p1);
	}

	@Override
	public Drawable getActivityLogo(ComponentName p0) throws NameNotFoundException {
		return base.getActivityLogo(p0);
	}

	@Override
	public Drawable getActivityLogo(Intent p0) throws NameNotFoundException {
		return base.getActivityLogo(p0);
	}

	@Override
	public List<IntentFilter> getAllIntentFilters(String p0) {
		return base.getAllIntentFilters(p0);
	}

	@Override
	public List<PermissionGroupInfo> getAllPermissionGroups(int p0) {
		return base.getAllPermissionGroups(p0);
	}

	/**
	 * Overloads that take an ApplicationInfo pass it to base as given, so the object returned by
	 * getApplicationInfo for the bundle reaches base unchanged.
	 */
	@Override
	public Drawable getApplicationBanner(ApplicationInfo p0) {
		return base.getApplicationBanner(p0);
	}

	@Override
	public Drawable getApplicationBanner(String p0) throws NameNotFoundException {
		return base.getApplicationBanner(p0);
	}

	@Override
	public int getApplicationEnabledSetting(String p0) {
		return base.getApplicationEnabledSetting(p0);
	}

	@Override
	public boolean getApplicationHiddenSettingAsUser(String p0, UserHandle p1) {
		return base.getApplicationHiddenSettingAsUser(p0, p1);
	}

	@Override
	public Drawable getApplicationIcon(ApplicationInfo p0) {
		return base.getApplicationIcon(p0);
	}

	/**
	 * The String overload has no bundle case: for the bundle's name, base resolves the name itself
	 * instead of using module.getApplicationInfo().
	 */
	@Override
	public Drawable getApplicationIcon(String p0) throws NameNotFoundException {
		return base.getApplicationIcon(p0);
	}

	/**
	 * For the bundle's package, the flags in p1 are ignored and module.getApplicationInfo() is
	 * returned directly; this path throws no NameNotFoundException. For example,
	 * getApplicationInfo("a.b", GET_META_DATA) with a matching module returns whatever metaData
	 * module's info already holds, while getApplicationInfo("c.d", 0) goes to base.
	 */
	@Override
	public ApplicationInfo getApplicationInfo(String p0, int p1) throws NameNotFoundException {
		if (isPluginPackage(p0)) {
			return module.getApplicationInfo();
		}
		return base.getApplicationInfo(p0, p1);
	}

	/**
	 * The per-user form has no bundle case, so asking for the bundle's package with a user id
	 * reaches base, while the plain getApplicationInfo answers the same name from module.
	 */
	@Override
	public ApplicationInfo getApplicationInfoAsUser(String p0, int p1, int p2) throws NameNotFoundException {
		return base.getApplicationInfoAsUser(p0, p1, p2);
	}

	/**
	 * base builds the label from the ApplicationInfo it is handed; this wrapper adds no bundle
	 * resources to that lookup.
	 */
	@Override
	public CharSequence getApplicationLabel(ApplicationInfo p0) {
		return base.getApplicationLabel(p0);
	}

	@Override
	public Drawable getApplicationLogo(ApplicationInfo p0) {
		return base.getApplicationLogo(p0);
	}

	@Override
	public Drawable getApplicationLogo(String p0) throws NameNotFoundException {
		return base.getApplicationLogo(p0);
	}

	@Override
	public Intent getCarLaunchIntentForPackage(String p0) {
		return base.getCarLaunchIntentForPackage(p0);
	}

	@Override
	public ChangedPackages getChangedPackages(int p0) {
		return base.getChangedPackages(p0);
	}

	@Override
	public int getComponentEnabledSetting(ComponentName p0) {
		return base.getComponentEnabledSetting(p0);
	}

	@Override
	public Drawable getDefaultActivityIcon() {
		return base.getDefaultActivityIcon();
	}

	@Override
	public String getDefaultBrowserPackageNameAsUser(int p0) {
		return base.getDefaultBrowserPackageNameAsUser(p0);
	}

	/**
	 * Lookups by package name and resource id, here and in getText and getXml further down, are
	 * resolved by base; this class does not map a bundle's resource ids.
	 */
	@Override
	public Drawable getDrawable(String p0, int p1, ApplicationInfo p2) {
		return base.getDrawable(p0, p1, p2);
	}

	@Override
	public ComponentName getHomeActivities(List<ResolveInfo> p0) {
		return base.getHomeActivities(p0);
	}

	@Override
	public int getInstallReason(String p0, UserHandle p1) {
		return base.getInstallReason(p0, p1);
	}

	/**
	 * Listings come only from base. This class adds no entry for the bundle, so the bundle's
	 * package appears only if base itself reports it.
	 */
	@Override
	public List<ApplicationInfo> getInstalledApplications(int p0) {
		return base.getInstalledApplications(p0);
	}

	@Override
	public List<ApplicationInfo> getInstalledApplicationsAsUser(int p0, int p1) {
		return base.getInstalledApplicationsAsUser(p0, p1);
	}

	@Override
	public List<PackageInfo> getInstalledPackages(int p0) {
		return base.getInstalledPackages(p0);
	}

	@Override
	public List<PackageInfo> getInstalledPackagesAsUser(int p0, int p1) {
		return base.getInstalledPackagesAsUser(p0, p1);
	}

	@Override
	public String getInstallerPackageName(String p0) {
		return base.getInstallerPackageName(p0);
	}

	@Override
	public String getInstantAppAndroidId(String p0, UserHandle p1) {
		return base.getInstantAppAndroidId(p0, p1);
	}

	/**
	 * Instant-app cookie calls take no package name and are forwarded to base unchanged.
	 */
	@Override
	public byte[] getInstantAppCookie() {
		return base.getInstantAppCookie();
	}

	@Override
	public int getInstantAppCookieMaxBytes() {
		return base.getInstantAppCookieMaxBytes();
	}

	@Override
	public int getInstantAppCookieMaxSize() {
		return base.getInstantAppCookieMaxSize();
	}

	@Override
	public Drawable getInstantAppIcon(String p0) {
		return base.getInstantAppIcon(p0);
	}

	@Override
	public ComponentName getInstantAppInstallerComponent() {
		return base.getInstantAppInstallerComponent();
	}

	@Override
	public ComponentName getInstantAppResolverSettingsComponent() {
		return base.getInstantAppResolverSettingsComponent();
	}

	@Override
	public List<InstantAppInfo> getInstantApps() {
		return base.getInstantApps();
	}

	@Override
	public InstrumentationInfo getInstrumentationInfo(ComponentName p0, int p1) throws NameNotFoundException {
		return base.getInstrumentationInfo(p0, p1);
	}

	@Override
	public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String p0) {
		return base.getIntentFilterVerifications(p0);
	}

	@Override
	public int getIntentVerificationStatusAsUser(String p0, int p1) {
		return base.getIntentVerificationStatusAsUser(p0, p1);
	}

	@Override
	public KeySet getKeySetByAlias(String p0, String p1) {
		return base.getKeySetByAlias(p0, p1);
	}

	/**
	 * Launch intents are resolved by base; for the bundle's package name the result is whatever
	 * base finds, because this method has no bundle case.
	 */
	@Override
	public Intent getLaunchIntentForPackage(String p0) {
		return base.getLaunchIntentForPackage(p0);
	}

	@Override
	public Intent getLeanbackLaunchIntentForPackage(String p0) {
		return base.getLeanbackLaunchIntentForPackage(p0);
	}

	@Override
	public int getMoveStatus(int p0) {
		return base.getMoveStatus(p0);
	}

	/**
	 * Uid-to-name mapping belongs to base, and the bundle's package name is never added here, here
	 * or in getNamesForUids and getPackagesForUid.
	 */
	@Override
	public String getNameForUid(int p0) {
		return base.getNameForUid(p0);
	}

	@Override
	public String[] getNamesForUids(int[] p0) {
		return base.getNamesForUids(p0);
	}

	@Override
	public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo p0) {
		return base.getPackageCandidateVolumes(p0);
	}

	@Override
	public VolumeInfo getPackageCurrentVolume(ApplicationInfo p0) {
		return base.getPackageCurrentVolume(p0);
	}

	@Override
	public int[] getPackageGids(String p0, int p1) throws NameNotFoundException {
		return base.getPackageGids(p0, p1);
	}

	@Override
	public int[] getPackageGids(String p0) throws NameNotFoundException {
		return base.getPackageGids(p0);
	}

	/**
	 * The VersionedPackage overload has no bundle case: base answers even when the package name
	 * inside it is the bundle's.
	 */
	@Override
	public PackageInfo getPackageInfo(VersionedPackage p0, int p1) throws NameNotFoundException {
		return base.getPackageInfo(p0, p1);
	}

	/**
	 * Follows the same rule as getApplicationInfo. A matching name returns
	 * module.getPackageInfo(), which isPluginPackage has just checked is non-null, and p1 is
	 * ignored, so a caller asking for GET_ACTIVITIES or GET_SIGNATURES gets only what module's
	 * PackageInfo already holds. For example, with module package "a.b", getPackageInfo("a.b", 0)
	 * returns that info without touching base, while getPackageInfo("a.b.c", 0) goes to base.
	 */
	@Override
	public PackageInfo getPackageInfo(String p0, int p1) throws NameNotFoundException {
		if (isPluginPackage(p0)) {
			return module.getPackageInfo();
		}
		return base.getPackageInfo(p0, p1);
	}

	/**
	 * The per-user lookup goes to base for every name, so it can disagree with
	 * getPackageInfo(String, int) for the bundle's package.
	 */
	@Override
	public PackageInfo getPackageInfoAsUser(String p0, int p1, int p2) throws NameNotFoundException {
		return base.getPackageInfoAsUser(p0, p1, p2);
	}

	@Override
	public PackageInstaller getPackageInstaller() {
		return base.getPackageInstaller();
	}

	@Override
	public void getPackageSizeInfoAsUser(String p0, int p1, IPackageStatsObserver p2) {
		base.getPackageSizeInfoAsUser(p0, p1, p2);
	}

	/**
	 * The uid for any package, the bundle's included, is base's answer; no uid comes from module.
	 */
	@Override
	public int getPackageUid(String p0, int p1) throws NameNotFoundException {
		return base.getPackageUid(p0, p1);
	}

	@Override
	public int getPackageUidAsUser(String p0, int p1, int p2) throws NameNotFoundException {
		return base.getPackageUidAsUser(p0, p1, p2);
	}

	@Override
	public int getPackageUidAsUser(String p0, int p1) throws NameNotFoundException {
		return base.getPackageUidAsUser(p0, p1);
	}

	@Override
	public String[] getPackagesForUid(int p0) {
		return base.getPackagesForUid(p0);
	}

	@Override
	public List<PackageInfo> getPackagesHoldingPermissions(String[] p0, int p1) {
		return base.getPackagesHoldingPermissions(p0, p1);
	}

	@Override
	public int getPermissionFlags(String p0, String p1, UserHandle p2) {
		return base.getPermissionFlags(p0, p1, p2);
	}

	@Override
	public PermissionGroupInfo getPermissionGroupInfo(String p0, int p1) throws NameNotFoundException {
		return base.getPermissionGroupInfo(p0, p1);
	}

	@Override
	public PermissionInfo getPermissionInfo(String p0, int p1) throws NameNotFoundException {
		return base.getPermissionInfo(p0, p1);
	}

	@Override
	public int getPreferredActivities(List<IntentFilter> p0, List<ComponentName> p1, String p2) {
		return base.getPreferredActivities(p0, p1, p2);
	}

	@Override
	public List<PackageInfo> getPreferredPackages(int p0) {
		return base.getPreferredPackages(p0);
	}

	@Override
	public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
		return base.getPrimaryStorageCandidateVolumes();
	}

	@Override
	public VolumeInfo getPrimaryStorageCurrentVolume() {
		return base.getPrimaryStorageCurrentVolume();
	}

	@Override
	public ProviderInfo getProviderInfo(ComponentName p0, int p1) throws NameNotFoundException {
		return base.getProviderInfo(p0, p1);
	}

	@Override
	public ActivityInfo getReceiverInfo(ComponentName p0, int p1) throws NameNotFoundException {
		return base.getReceiverInfo(p0, p1);
	}

	/**
	 * Resources are built by base; this wrapper supplies no bundle resources for the bundle's
	 * package or components.
	 */
	@Override
	public Resources getResourcesForActivity(ComponentName p0) throws NameNotFoundException {
		return base.getResourcesForActivity(p0);
	}

	/**
	 * Passing the bundle's ApplicationInfo from getApplicationInfo forwards it to base as is;
	 * which resources come back is decided by base from that info.
	 */
	@Override
	public Resources getResourcesForApplication(ApplicationInfo p0) throws NameNotFoundException {
		return base.getResourcesForApplication(p0);
	}

	@Override
	public Resources getResourcesForApplication(String p0) throws NameNotFoundException {
		return base.getResourcesForApplication(p0);
	}

	@Override
	public Resources getResourcesForApplicationAsUser(String p0, int p1) throws NameNotFoundException {
		return base.getResourcesForApplicationAsUser(p0, p1);
	}

	@Override
	public ServiceInfo getServiceInfo(ComponentName p0, int p1) throws NameNotFoundException {
		return base.getServiceInfo(p0, p1);
	}

	@Override
	public String getServicesSystemSharedLibraryPackageName() {
		return base.getServicesSystemSharedLibraryPackageName();
	}

	@Override
	public List<SharedLibraryInfo> getSharedLibraries(int p0) {
		return base.getSharedLibraries(p0);
	}

	@Override
	public List<SharedLibraryInfo> getSharedLibrariesAsUser(int p0, int p1) {
		return base.getSharedLibrariesAsUser(p0, p1);
	}

	@Override
	public String getSharedSystemSharedLibraryPackageName() {
		return base.getSharedSystemSharedLibraryPackageName();
	}

	@Override
	public KeySet getSigningKeySet(String p0) {
		return base.getSigningKeySet(p0);
	}

	@Override
	public FeatureInfo[] getSystemAvailableFeatures() {
		return base.getSystemAvailableFeatures();
	}

	@Override
	public String[] getSystemSharedLibraryNames() {
		return base.getSystemSharedLibraryNames();
	}

	@Override
	public CharSequence getText(String p0, int p1, ApplicationInfo p2) {
		return base.getText(p0, p1, p2);
	}

	@Override
	public int getUidForSharedUser(String p0) throws NameNotFoundException {
		return base.getUidForSharedUser(p0);
	}

	@Override
	public Drawable getUserBadgeForDensity(UserHandle p0, int p1) {
		return base.getUserBadgeForDensity(p0, p1);
	}

	@Override
	public Drawable getUserBadgeForDensityNoBackground(UserHandle p0, int p1) {
		return base.getUserBadgeForDensityNoBackground(p0, p1);
	}

	@Override
	public Drawable getUserBadgedDrawableForDensity(Drawable p0, UserHandle p1, Rect p2, int p3) {
		return base.getUserBadgedDrawableForDensity(p0, p1, p2, p3);
	}

	@Override
	public Drawable getUserBadgedIcon(Drawable p0, UserHandle p1) {
		return base.getUserBadgedIcon(p0, p1);
	}

	@Override
	public CharSequence getUserBadgedLabel(CharSequence p0, UserHandle p1) {
		return base.getUserBadgedLabel(p0, p1);
	}

	@Override
	public VerifierDeviceIdentity getVerifierDeviceIdentity() {
		return base.getVerifierDeviceIdentity();
	}

	@Override
	public XmlResourceParser getXml(String p0, int p1, ApplicationInfo p2) {
		return base.getXml(p0, p1, p2);
	}

	/**
	 * Permission grants and revocations, and the flag updates further down, are forwarded with
	 * their UserHandle, and the bundle's package gets no special case.
	 */
	@Override
	public void grantRuntimePermission(String p0, String p1, UserHandle p2) {
		base.grantRuntimePermission(p0, p1, p2);
	}

	/**
	 * Feature queries do not depend on any package, so forwarding them to base loses nothing for
	 * the bundle.
	 */
	@Override
	public boolean hasSystemFeature(String p0, int p1) {
		return base.hasSystemFeature(p0, p1);
	}

	@Override
	public boolean hasSystemFeature(String p0) {
		return base.hasSystemFeature(p0);
	}

	@Override
	public int installExistingPackage(String p0, int p1) throws NameNotFoundException {
		return base.installExistingPackage(p0, p1);
	}

	@Override
	public int installExistingPackage(String p0) throws NameNotFoundException {
		return base.installExistingPackage(p0);
	}

	@Override
	public int installExistingPackageAsUser(String p0, int p1) throws NameNotFoundException {
		return base.installExistingPackageAsUser(p0, p1);
	}

	@Override
	public boolean isInstantApp() {
		return base.isInstantApp();
	}

	@Override
	public boolean isInstantApp(String p0) {
		return base.isInstantApp(p0);
	}

	/**
	 * Availability is decided by base alone, so the answer can differ from getPackageInfo, which
	 * answers the bundle's name from module.
	 */
	@Override
	public boolean isPackageAvailable(String p0) {
		return base.isPackageAvailable(p0);
	}

	@Override
	public boolean isPackageSuspendedForUser(String p0, int p1) {
		return base.isPackageSuspendedForUser(p0, p1);
	}

	@Override
	public boolean isPermissionRevokedByPolicy(String p0, String p1) {
		return base.isPermissionRevokedByPolicy(p0, p1);
	}

	@Override
	public boolean isSafeMode() {
		return base.isSafeMode();
	}

	@Override
	public boolean isSignedBy(String p0, KeySet p1) {
		return base.isSignedBy(p0, p1);
	}

	@Override
	public boolean isSignedByExactly(String p0, KeySet p1) {
		return base.isSignedByExactly(p0, p1);
	}

	@Override
	public boolean isUpgrade() {
		return base.isUpgrade();
	}

	@Override
	public boolean isWirelessConsentModeEnabled() {
		return base.isWirelessConsentModeEnabled();
	}

	@Override
	public Drawable loadItemIcon(PackageItemInfo p0, ApplicationInfo p1) {
		return base.loadItemIcon(p0, p1);
	}

	@Override
	public Drawable loadUnbadgedItemIcon(PackageItemInfo p0, ApplicationInfo p1) {
		return base.loadUnbadgedItemIcon(p0, p1);
	}

	@Override
	public int movePackage(String p0, VolumeInfo p1) {
		return base.movePackage(p0, p1);
	}

	@Override
	public int movePrimaryStorage(VolumeInfo p0) {
		return base.movePrimaryStorage(p0);
	}

	/**
	 * Intent queries for receivers, providers, activities and services return base's list as is;
	 * components declared only in the bundle are not merged in.
	 */
	@Override
	public List<ResolveInfo> queryBroadcastReceivers(Intent p0, int p1) {
		return base.queryBroadcastReceivers(p0, p1);
	}

	@Override
	public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent p0, int p1, int p2) {
		return base.queryBroadcastReceiversAsUser(p0, p1, p2);
	}

	@Override
	public List<ProviderInfo> queryContentProviders(String p0, int p1, int p2) {
		return base.queryContentProviders(p0, p1, p2);
	}

	@Override
	public List<InstrumentationInfo> queryInstrumentation(String p0, int p1) {
		return base.queryInstrumentation(p0, p1);
	}

	@Override
	public List<ResolveInfo> queryIntentActivities(Intent p0, int p1) {
		return base.queryIntentActivities(p0, p1);
	}

	@Override
	public List<ResolveInfo> queryIntentActivitiesAsUser(Intent p0, int p1, int p2) {
		return base.queryIntentActivitiesAsUser(p0, p1, p2);
	}

	@Override
	public List<ResolveInfo> queryIntentActivityOptions(ComponentName p0, Intent[] p1, Intent p2, int p3) {
		return base.queryIntentActivityOptions(p0, p1, p2, p3);
	}

	@Override
	public List<ResolveInfo> queryIntentContentProviders(Intent p0, int p1) {
		return base.queryIntentContentProviders(p0, p1);
	}

	@Override
	public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent p0, int p1, int p2) {
		return base.queryIntentContentProvidersAsUser(p0, p1, p2);
	}

	@Override
	public List<ResolveInfo> queryIntentServices(Intent p0, int p1) {
		return base.queryIntentServices(p0, p1);
	}

	@Override
	public List<ResolveInfo> queryIntentServicesAsUser(Intent p0, int p1, int p2) {
		return base.queryIntentServicesAsUser(p0, p1, p2);
	}

	@Override
	public List<PermissionInfo> queryPermissionsByGroup(String p0, int p1) throws NameNotFoundException {
		return base.queryPermissionsByGroup(p0, p1);
	}

	/**
	 * The dex path and the callback go to base unchanged, so base is what invokes the callback,
	 * not this class.
	 */
	@Override
	public void registerDexModule(String p0, DexModuleRegisterCallback p1) {
		base.registerDexModule(p0, p1);
	}

	/**
	 * The callback and Handler are registered with base itself; this wrapper keeps no reference to
	 * either.
	 */
	@Override
	public void registerMoveCallback(MoveCallback p0, Handler p1) {
		base.registerMoveCallback(p0, p1);
	}

	@Override
	public void removeOnPermissionsChangeListener(OnPermissionsChangedListener p0) {
		base.removeOnPermissionsChangeListener(p0);
	}

	@Override
	public void removePackageFromPreferred(String p0) {
		base.removePackageFromPreferred(p0);
	}

	@Override
	public void removePermission(String p0) {
		base.removePermission(p0);
	}

	@Override
	public void replacePreferredActivity(IntentFilter p0, int p1, ComponentName[] p2, ComponentName p3) {
		base.replacePreferredActivity(p0, p1, p2, p3);
	}

	/**
	 * Resolution is done by base. An Intent naming a bundle activity is resolved the way base sees
	 * it, with no fallback to module.
	 */
	@Override
	public ResolveInfo resolveActivity(Intent p0, int p1) {
		return base.resolveActivity(p0, p1);
	}

	@Override
	public ResolveInfo resolveActivityAsUser(Intent p0, int p1, int p2) {
		return base.resolveActivityAsUser(p0, p1, p2);
	}

	@Override
	public ProviderInfo resolveContentProvider(String p0, int p1) {
		return base.resolveContentProvider(p0, p1);
	}

	@Override
	public ProviderInfo resolveContentProviderAsUser(String p0, int p1, int p2) {
		return base.resolveContentProviderAsUser(p0, p1, p2);
	}

	@Override
	public ResolveInfo resolveService(Intent p0, int p1) {
		return base.resolveService(p0, p1);
	}

	@Override
	public ResolveInfo resolveServiceAsUser(Intent p0, int p1, int p2) {
		return base.resolveServiceAsUser(p0, p1, p2);
	}

	@Override
	public void revokeRuntimePermission(String p0, String p1, UserHandle p2) {
		base.revokeRuntimePermission(p0, p1, p2);
	}

	@Override
	public void setApplicationCategoryHint(String p0, int p1) {
		base.setApplicationCategoryHint(p0, p1);
	}

	/**
	 * Enabled-state changes are sent to base for whatever name is given, including the bundle's.
	 */
	@Override
	public void setApplicationEnabledSetting(String p0, int p1, int p2) {
		base.setApplicationEnabledSetting(p0, p1, p2);
	}

	@Override
	public boolean setApplicationHiddenSettingAsUser(String p0, boolean p1, UserHandle p2) {
		return base.setApplicationHiddenSettingAsUser(p0, p1, p2);
	}

	@Override
	public void setComponentEnabledSetting(ComponentName p0, int p1, int p2) {
		base.setComponentEnabledSetting(p0, p1, p2);
	}

	@Override
	public boolean setDefaultBrowserPackageNameAsUser(String p0, int p1) {
		return base.setDefaultBrowserPackageNameAsUser(p0, p1);
	}

	@Override
	public void setInstallerPackageName(String p0, String p1) {
		base.setInstallerPackageName(p0, p1);
	}

	/**
	 * Returns base's result directly; no cookie is kept here.
	 */
	@Override
	public boolean setInstantAppCookie(byte[] p0) {
		return base.setInstantAppCookie(p0);
	}

	@Override
	public void setUpdateAvailable(String p0, boolean p1) {
		base.setUpdateAvailable(p0, p1);
	}

	@Override
	public boolean shouldShowRequestPermissionRationale(String p0) {
		return base.shouldShowRequestPermissionRationale(p0);
	}

	/**
	 * Removal happens in base, the same manager registerMoveCallback used, so the pair stays
	 * matched.
	 */
	@Override
	public void unregisterMoveCallback(MoveCallback p0) {
		base.unregisterMoveCallback(p0);
	}

	@Override
	public void updateInstantAppCookie(byte[] p0) {
		base.updateInstantAppCookie(p0);
	}

	@Override
	public boolean updateIntentVerificationStatusAsUser(String p0, int p1, int p2) {
		return base.updateIntentVerificationStatusAsUser(p0, p1, p2);
	}

	@Override
	public void updatePermissionFlags(String p0, String p1, int p2, int p3, UserHandle p4) {
		base.updatePermissionFlags(p0, p1, p2, p3, p4);
	}

	@Override
	public void verifyIntentFilter(int p0, int p1, List<String> p2) {
		base.verifyIntentFilter(p0, p1, p2);
	}

	/**
	 * Install verification responses are forwarded as is; like every method apart from the two
	 * redirected lookups, this one only delegates.
	 */
	@Override
	public void verifyPendingInstall(int p0, int p1) {
		base.verifyPendingInstall(p0, p1);
	}
}
