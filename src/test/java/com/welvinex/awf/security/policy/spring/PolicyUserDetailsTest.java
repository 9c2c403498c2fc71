package com.welvinex.awf.security.policy.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.security.policy.AccessController;
import com.welvinex.awf.security.policy.InMemoryPolicyDao;
import com.welvinex.awf.security.policy.PolicyImpl;
import com.welvinex.awf.security.policy.Principal;
import com.welvinex.awf.security.policy.spring.web.UrlPermission;
import com.welvinex.awf.security.policy.spring.web.UrlPermissionVoter;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.FilterInvocation;

/**
 * An application's user details service on the policy, then the Spring Security helpers and the URL voter on its users.
 */
class PolicyUserDetailsTest {

    /** The application's user. */
    static class AppUser implements FrameworkUserDetails {

        private final String username;
        private final Principal principal;
        /**
         * Left null by the constructor. The tests expect it to be filled in through
         * setAccessController by the time loadUserByUsername returns the user.
         */
        private AccessController accessController;

        AppUser(String username, long id) {
            this.username = username;
            // A separate lambda from the one the grants were made with, yielding the same id 1.
            // The first test still expects the grants to apply to this user.
            this.principal = () -> id;
        }

        @Override
        public Collection<? extends GrantedAuthority> getAuthorities() {
            // Every AppUser holds just ROLE_ADMIN; the role assertions (ROLE_ADMIN true, ROLE_USER
            // false) rest on this list.
            return AuthorityUtils.createAuthorityList("ROLE_ADMIN");
        }

        @Override
        public String getPassword() {
            return "";
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public Principal getPrincipal() {
            return principal;
        }

        @Override
        public AccessController getAccessController() {
            return accessController;
        }

        @Override
        public void setAccessController(AccessController accessController) {
            this.accessController = accessController;
        }
    }

    private final AppUser alice;

    /**
     * JUnit Jupiter creates a new test instance per test method by default, so each test gets its
     * own policy and its own alice.
     */
    PolicyUserDetailsTest() throws Exception {
        PolicyImpl policy = new PolicyImpl();
        policy.setPolicyDao(new InMemoryPolicyDao());
        Principal alicePrincipal = () -> 1L;
        policy.grantPermissionToPrincipal(alicePrincipal, new UrlPermission("admin/*"));
        policy.denyPermissionToPrincipal(alicePrincipal, new UrlPermission("admin/secret"));

        AbstractPolicyUserDetailsService service = new AbstractPolicyUserDetailsService() {
            @Override
            protected FrameworkUserDetails loadUserDetails(String username) {
                // Only "alice" is known; any other name throws UsernameNotFoundException, as the
                // Spring Security loadUserByUsername contract expects.
                if (!"alice".equals(username)) {
                    throw new UsernameNotFoundException(username);
                }
                return new AppUser(username, 1L);
            }
        };
        service.setPolicy(policy);
        // Without a Spring container the initialization callback has to be called by hand, after
        // setPolicy.
        service.afterPropertiesSet();
        // The cast holds because the service returns the AppUser built by loadUserDetails.
        alice = (AppUser) service.loadUserByUsername("alice");
    }

    @AfterEach
    void clearContext() {
        // SecurityContextHolder keeps the context per thread by default; clearing it stops one
        // test's authentication from reaching the next.
        SecurityContextHolder.clearContext();
    }

    private static Authentication login(AppUser user) {
        // The token's principal is the user object itself, its credentials are null, and it
        // carries the user's authorities; authenticated() marks it as already authenticated.
        return UsernamePasswordAuthenticationToken.authenticated(user, null, user.getAuthorities());
    }

    @Test
    void securityUtilsAnswerForTheLoggedInUser() throws Exception {
        // Checked before any login: the access controller answers on its own, without the security
        // context.
        assertTrue(alice.getAccessController().hasPermission(new UrlPermission("admin/users")));
        SecurityContextHolder.getContext().setAuthentication(login(alice));

        assertTrue(SecurityUtils.isUserLoggedIn());
        // assertSame: the helpers return the user's own principal and access controller instances,
        // not copies.
        assertSame(alice.getPrincipal(), SecurityUtils.getPrincipal());
        assertSame(alice.getAccessController(), SecurityUtils.getAccessController());
        assertTrue(SecurityUtils.hasPermission(new UrlPermission("admin/users")));
        assertFalse(SecurityUtils.hasPermission(new UrlPermission("admin/secret")));
        assertFalse(SecurityUtils.hasPermission(new UrlPermission("public")));
        assertTrue(SecurityUtils.isUserInRole("ROLE_ADMIN"));
        assertFalse(SecurityUtils.isUserInRole("ROLE_USER"));

        // user details carried as the authentication's details
        UsernamePasswordAuthenticationToken token = UsernamePasswordAuthenticationToken.authenticated("alice", null, List.of());
        // Here the token's principal is only the name string, so getPrincipal is expected to find
        // the user in the details instead.
        token.setDetails(alice);
        SecurityContextHolder.getContext().setAuthentication(token);
        assertSame(alice.getPrincipal(), SecurityUtils.getPrincipal());
    }

    @Test
    void anonymousAndMissingAuthentication() {
        // After clearContext there is no authentication at all: not logged in, no roles, and
        // getPrincipal throws MissingAuthenticationException.
        assertFalse(SecurityUtils.isUserLoggedIn());
        assertFalse(SecurityUtils.isUserInRole("ROLE_ADMIN"));
        assertThrows(MissingAuthenticationException.class, SecurityUtils::getPrincipal);

        SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken("key", "anonymousUser",
                        AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
        // An anonymous token is present but does not count as a login, while its ROLE_ANONYMOUS
        // authority still answers isUserInRole.
        assertFalse(SecurityUtils.isUserLoggedIn());
        assertTrue(SecurityUtils.isUserInRole("ROLE_ANONYMOUS"));
        // The anonymous principal is a plain string, not a FrameworkUserDetails, and the test
        // expects IllegalStateException here rather than the missing-authentication exception.
        assertThrows(IllegalStateException.class, SecurityUtils::getAccessController);
    }

    @Test
    void urlPermissionVoterVotesOnTheRequestUri() throws Exception {
        // Used without a container, so afterPropertiesSet is called directly.
        UrlPermissionVoter<FilterInvocation> voter = new UrlPermissionVoter<>();
        voter.afterPropertiesSet();
        // The token is passed straight to vote() and never stored in SecurityContextHolder.
        Authentication auth = login(alice);

        assertEquals(AccessDecisionVoter.ACCESS_GRANTED, voter.vote(auth, request("/admin/users"),
                        SecurityConfig.createList("URL_PERMISSION")));
        assertEquals(AccessDecisionVoter.ACCESS_DENIED, voter.vote(auth, request("/admin/secret"),
                        SecurityConfig.createList("URL_PERMISSION")));
        // URL_PERMISSION still decides when ROLE_ADMIN is listed too: "/public" is denied although
        // alice holds ROLE_ADMIN.
        assertEquals(AccessDecisionVoter.ACCESS_DENIED, voter.vote(auth, request("/public"),
                        SecurityConfig.createList("ROLE_ADMIN", "URL_PERMISSION")));
        // Without URL_PERMISSION among the attributes the voter abstains and leaves the decision
        // to other voters.
        assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, voter.vote(auth, request("/public"),
                        SecurityConfig.createList("ROLE_ADMIN")));
    }

    /**
     * Builds a GET under context path "/app". For example, "/admin/users" becomes the URI
     * "/app/admin/users", with "/admin/users" as the path inside the application.
     */
    private static FilterInvocation request(String path) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + path);
        request.setContextPath("/app");
        return new FilterInvocation(request, new MockHttpServletResponse(), new MockFilterChain());
    }
}
