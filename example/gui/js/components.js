// loaded through pt:script by the components page
document.documentElement.className = 'js';
